/*
 * Boolean checks for email, locale, coordinate text, address fields, location providers, YouTube
 * URLs and repeated digits. The regex patterns are compiled once and kept in the object.
 */
package com.cyvavik.umovandroid.util

import android.text.TextUtils
import android.util.Patterns
import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.service.PhoneParametersService
import java.util.Locale
import java.util.regex.Pattern

object ValidateUtils {
    fun checkIfEmailValid(value: String): Boolean {
        // Blank or whitespace-only input is false; otherwise the trimmed value must match
        // Android's email pattern.
        return if (TextUtils.isEmpty(value.trim())) false else Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()
    }

    // CEP: 5 digits, dash, 3 digits, or 8 digits
    private val cepPattern = Pattern.compile("^([0-9]{5}[-][0-9]{3})$|^([0-9]{8})$")

    // "latitude,longitude" pair of decimal numbers
    private val geocoordinatePattern = Pattern.compile("^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$")

    fun inPtBrLocale(locale: String): Boolean {
        return "pt_BR".equals(locale, ignoreCase = true)
    }

    fun isEnUsLocale(locale: String): Boolean {
        val enUS = Locale.US
        // Builds "en_US" from Locale.US, so this comparison is case-sensitive, unlike
        // inPtBrLocale.
        return enUS.language + "_" + enUS.country == locale
    }

    fun checkIfGeocoordinate(value: String): Boolean {
        // Trimming drops spaces and control characters; "-30.5, -51.2" matches, while "30,51,2"
        // does not.
        val m = geocoordinatePattern.matcher(value.trim { it <= ' ' })
        return m.find()
    }

    fun checkLocationIfHasStreetAndCity(location: Location): Boolean {
        return !TextUtils.isEmpty(location.street) && !TextUtils.isEmpty(location.city)
    }

    fun isAllGpsProvidersDisabled(phoneParametersService: PhoneParametersService): Boolean {
        // True only when both GPS and network location are off.
        return !phoneParametersService.isGPSEnabled &&
                !phoneParametersService.isNetworkEnabled
    }

    /**
     *  Checks whether the url contains the vnd.youtube scheme.
     */
    private val youtubeScheme = "vnd.youtube"
    fun isYoutubeUrlOpenInApp(url: String): Boolean {
        return url.contains(youtubeScheme, ignoreCase = true)
    }

    fun isOnlyOneDigit(value: String): Boolean {
        // Character.MIN_VALUE marks that no digit has been seen yet.
        var numberTyped: Char = Character.MIN_VALUE
        for (char in value.toCharArray()) {
            // Returns false at the first digit that differs from an earlier one; "1a1" and "" give
            // true, while "12" gives false.
            if (Character.isDigit(char) && numberTyped > Character.MIN_VALUE && numberTyped != char)
                return false
            if (Character.isDigit(char)) {
                numberTyped = char
            }
        }
        return true
    }

}
