/*
 * Builds an AdditionalSettings of the given class from JSON with Gson; a null or empty string, or
 * any exception while parsing or casting, yields a new no-argument instance instead.
 */
package com.cyvavik.umovandroid.component.additionalsettings

import android.text.TextUtils
import com.google.gson.Gson

object AdditionalSettingsFactory {

    fun createAdditionalSettings(type: Class<*>, json: String?): AdditionalSettings {
        return try {
            val gson = Gson()
            if (TextUtils.isEmpty(json)) {
                type.newInstance() as AdditionalSettings
            } else gson.fromJson(json, type) as AdditionalSettings
        } catch (ex: Exception) {
            type.newInstance() as AdditionalSettings
        }
    }

}
