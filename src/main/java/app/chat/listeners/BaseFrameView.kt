/*
 * Abstract base view that forwards the standard view constructors to ChatFrameView; the shorter
 * forms fill in null attributes and a zero default style.
 */
package app.chat.listeners

import android.content.Context
import android.util.AttributeSet

abstract class BaseFrameView : ChatFrameView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


}
