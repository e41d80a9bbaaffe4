/*
 * Base of every response bean; Gson fills error and errmsg by their field names.
 */
package org.zensarix.sambhota.bean

open class ErrorInfo {
    var error: Int=0
    var errmsg: String=""
}
