/*
 * String helpers that clean answer text, and that build or split "hour:minute:second" duration
 * strings.
 */
package com.cyvavik.umovandroid.util

object AnswerUtils {
    fun formatAnswer(answer: String): String {
        // Carriage returns are stripped first, then each U+0080 character becomes the euro sign.
        return replaceEuroSignWithEncodingCorrectWhenHas(replaceCarriageReturnWhenHas(answer))
    }

    /**
     * @return String with this format ["hour:minute:second"]
     */
    fun formatAnswerDurationField(hour: String, minute: String, second: String): String {
        // Only minute and second are padded, so hour "7", minute "5" and second "30" give
        // "7:05:30".
        return hour + ":" + adjustMinutesAndSeconds(minute) + ":" + adjustMinutesAndSeconds(second)
    }

    fun formatDurationField(value: String?, index: Int): String {
        return try {
            // Any failure, such as a null value or an index past the last part, yields "00"; for
            // example, "1:02" with index 2 gives "00".
            value!!.split(":")[index]
        } catch (e: Exception) {
            "00"
        }
    }

    fun replaceCarriageReturnWhenHas(answer: String): String {
        if(answer.contains("\r")) return answer.replace("\r", "")
        return answer
    }

    fun replaceEuroSignWithEncodingCorrectWhenHas(answer: String): String {
        if(answer.contains("\u0080")) return answer.replace("\u0080", "€")
        return answer
    }

    private fun adjustMinutesAndSeconds(uniqueTime: String): String {
        //when the value has a single digit, add a Zero Digit first
        return if (uniqueTime.length == 1) "0$uniqueTime" else uniqueTime
    }
}
