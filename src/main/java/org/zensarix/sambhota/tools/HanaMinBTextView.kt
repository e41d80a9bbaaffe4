/*
 * A text view that sets the typeface returned by Garchen.getTypeface() in each of its three
 * constructors, after the superclass has applied any attributes, so every instance uses it whether
 * it is built in code or from a layout.
 */
package org.zensarix.sambhota.tools

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.zensarix.sambhota.Garchen

class HanaMinBTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        typeface = Garchen.getTypeface()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        typeface = Garchen.getTypeface()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        typeface = Garchen.getTypeface()
    }
}
