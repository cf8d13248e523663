/*
 * Maps a style code from 0 to 2 to its android.graphics.Typeface style constant.
 */
package com.cyvavik.umovandroid.type

import android.graphics.Typeface

enum class FontTypeLabelFieldType (val type : Int, val typeface : Int)
{
    REGULAR(0, Typeface.NORMAL),
    BOLD(1, Typeface.BOLD),
    ITALIC(2, Typeface.ITALIC);

    companion object
    {
        // A code outside 0..2 returns null, so callers must handle a missing style; 1 gives BOLD.
        fun getFontType (type: Int) : FontTypeLabelFieldType?
        {
            for (i in values())
            {
                if (i.type == type)
                {
                    return i;
                }
            }

            return null;
        }
    }
}
