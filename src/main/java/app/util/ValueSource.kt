/*
 * Supplies a value for kinds 2 to 5 through ValueAdapter.zza, and also holds static helpers for
 * pixels, HTTP methods, characters, radix checks and view lookup. Each companion instance fixes
 * its kind at construction, and zza branches on that kind to read from kc_2 or dc_2.
 */
package app.util

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import app.runtime.ValueAdapter
import app.runtime.r0_2

import com.google.android.gms.internal.measurement.dc_2
import com.google.android.gms.internal.measurement.ec_2
import com.google.android.gms.internal.measurement.kc_2

class ValueSource(
    val kind: Int, // selects which value value() returns
) : ValueAdapter {

    companion object {
        val BOOLEAN_VALUE = ValueSource(2)
        val STRING_VALUE = ValueSource(3)
        val LONG_VALUE = ValueSource(4)
        val PROTO_VALUE = ValueSource(5)

        fun dpToPx(resources: Resources, dp: Int): Int {
            val numPx = dp * resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5, then 5.0, so 5.
            return (numPx + 0.5f).toInt()
        }

        fun hasRequestBody(method: String): Boolean {
            // Only exact, case-sensitive GET and HEAD count as having no body.
            return method != "GET" && method != "HEAD"
        }

        fun charEquals(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) return true
            if (!ignoreCase) return false

            // Compare the uppercase forms, then the lowercase forms of those
            val up1: Char = c1.uppercaseChar()
            val up2: Char = c2.uppercaseChar()

            return up1 == up2 || up1.lowercaseChar() == up2.lowercaseChar()
        }

        fun checkRadix(radix: Int) {
            // Both bounds are inclusive, so 36 passes and 37 throws IllegalArgumentException.
            require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
        }

        fun isBlankChar(c: Char): Boolean {
            // isSpaceChar adds Unicode space separators such as the no-break space, which
            // isWhitespace rejects.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        fun formatMilliseconds(value: Long): String {
            return "Milliseconds(value=${value})"
        }

        @JvmStatic
        fun findViewRecursive(id: Int, view: View?): View? {
            if (view is ViewGroup) {
                val childCount = view.childCount
                for (i in 0 until childCount) {
                    // Only the children are searched, not the view itself. The first non-null
                    // match is returned, and continue moves on to the next child after a null.
                    return view.getChildAt(i).findViewById<View>(id) ?: continue
                }
            }
            return null
        }

        var instance : ValueSource? = null
    }

    override fun zza(): Any {
        // Kind 5, and any kind not listed here, takes the else branch.
        return when (kind) {
            2 -> {
                r0_2.a
                kc_2.i.get().C()
            }
            3 -> {
                r0_2.a
                kc_2.i.get().r()
            }
            4 -> {
                r0_2.a
                // The long result is narrowed to Int, which drops its high bits.
                kc_2.i.get().k().toInt()
            }
            else -> {
                r0_2.a
                (dc_2.i.a.a as ec_2).zza()
            }
        }
    }

}
