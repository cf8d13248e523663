/*
 * Maps a one-letter size code to a label font size.
 */
package com.cyvavik.umovandroid.type

enum class FontSizeLabelFieldType (val type : String, val size : Float)
{
    SMALL("P", 14F),
    MEDIUM("M", 18F),
    LARGE("G", 22F);

    companion object
    {
        // The match is case-sensitive, so "P" gives SMALL (14) but "p" gives null.
        fun getFontSizeType (type: String) : FontSizeLabelFieldType?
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
