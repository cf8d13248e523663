/*
 * Sets a loaded Drawable as the target view's background, through UtilityAdapter.applyRipple when
 * useCompat is true or directly otherwise, while l ignores its argument.
 */
package app.image

import android.graphics.drawable.Drawable
import android.view.View
import app.ui.listeners.UtilityAdapter
import x4.c_2

class BackgroundTarget(private val target: View, private val useCompat: Boolean): c_2<Drawable>() {
    override fun b(drawable: Any?) {
        val drawable2 = drawable as Drawable
        if (useCompat) UtilityAdapter.applyRipple(target, drawable2) else target.background = drawable2
    }

    override fun l(drawable: Drawable?) = Unit
}
