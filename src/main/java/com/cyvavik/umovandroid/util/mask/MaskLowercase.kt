/*
 * Forces text to lowercase with root-locale rules in two ways: as an InputFilter that rewrites
 * typed or pasted text, and through a static mask helper for strings that already exist.
 */
package com.cyvavik.umovandroid.util.mask

import android.text.InputFilter
import android.text.Spanned

import java.util.Locale

class MaskLowercase : InputFilter {

    override fun filter(
        sequence: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Returning a value replaces the inserted range with its lowercased copy.
        return sequence?.subSequence(start, end).toString().lowercase(Locale.ROOT)
    }

    companion object {
         fun mask(valueForMask: String): String {
            return if(valueForMask.isEmpty() ) "" else valueForMask.lowercase(Locale.ROOT)
        }
    }
}
