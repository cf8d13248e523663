/*
 * Uppercases text: the inherited AllCaps filter handles typing, while mask converts stored strings
 * using root-locale rules.
 */
package com.cyvavik.umovandroid.util.mask

import android.text.InputFilter

import java.util.Locale

class MaskUppercase : InputFilter.AllCaps() {

    companion object {
        fun mask(valueForMask: String): String {
            return if(valueForMask.isEmpty() ) "" else valueForMask.uppercase(Locale.ROOT)
        }
    }
}
