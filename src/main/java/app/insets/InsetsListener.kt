package app.insets

import android.view.View
import android.view.Window
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps [target] clear of the system bars and the keyboard of [window]: its padding follows the
 * insets that reach [owner].
 */
class InsetsListener(
    private val target: View,
    private val owner: View,
    private val window: Window,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        target.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
