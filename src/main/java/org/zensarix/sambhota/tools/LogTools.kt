/*
 * Wraps android.util.Log behind a level switch. Each method logs only when LOG_LEVEL is strictly
 * greater than its own level constant, so the default INFO lets warnings and errors through and
 * drops info, debug and verbose.
 */
package org.zensarix.sambhota.tools

import android.util.Log

object LogTools {
    private const val ERROR = 1
    private const val WARN = 2
    private const val INFO = 3
    private const val DEBUG = 4
    private const val VERBOSE = 5

    // INFO mode
    var LOG_LEVEL = INFO

    fun v(tag: String?, msg: String?) {
        // VERBOSE is the highest constant, so verbose output needs LOG_LEVEL set above 5.
        if (LOG_LEVEL > VERBOSE) Log.v(tag, msg!!)
    }

    fun d(tag: String?, msg: String?) {
        if (LOG_LEVEL > DEBUG) Log.d(tag, msg!!)
    }

    fun d(tag: String?, msg: String?, e: Exception?) {
        if (LOG_LEVEL > DEBUG) Log.d(tag, msg, e)
    }

    fun i(tag: String?, msg: String?) {
        if (LOG_LEVEL > INFO) Log.i(tag, msg!!)
    }

    fun w(tag: String?, msg: String?) {
        if (LOG_LEVEL > WARN) Log.w(tag, msg!!)
    }

    fun w(tag: String?, msg: String?, e: Exception?) {
        if (LOG_LEVEL > WARN) Log.w(tag, msg, e)
    }

    fun e(tag: String?, msg: String?) {
        // The two-argument forms throw on a null msg, but only when the level lets the call
        // through.
        if (LOG_LEVEL > ERROR) Log.e(tag, msg!!)
    }

    fun e(tag: String?, msg: String?, e: Exception?) {
        if (LOG_LEVEL > ERROR) Log.e(tag, msg, e)
    }

    fun e(tag: String?, msg: String?, t: Throwable?) {
        if (LOG_LEVEL > ERROR) Log.e(tag, msg, t)
    }
}
