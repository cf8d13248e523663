/*
 * Maps a day number from 1 (Sunday) to 7 (Saturday) to its upper-case name in Portuguese, English
 * or Spanish, picked by the language of a given Locale.
 */
package com.cyvavik.umovandroid.type

import java.util.Locale

enum class DayOfWeekType (val identifier : Int, val descriptionPtBr : String, val descriptionEnUs : String, val descriptionEsEs: String) {
    SUNDAY(1, "DOMINGO", "SUNDAY", "DOMINGO"),
    MONDAY(2, "SEGUNDA", "MONDAY", "LUNES"),
    TUESDAY(3, "TERÇA", "TUESDAY", "MARTES"),
    WEDNESDAY(4, "QUARTA", "WEDNESDAY", "MIÉRCOLES"),
    THURSDAY(5, "QUINTA", "THURSDAY", "JUEVES"),
    FRIDAY(6, "SEXTA", "FRIDAY", "VIERNES"),
    SATURDAY(7, "SÁBADO", "SATURDAY", "SÁBADO");



    companion object {
        private fun getDescriptionByLocale (type : DayOfWeekType, applicationLocale : Locale): String
        {
            val applicationLanguage = applicationLocale.language
            when {
                // Only the language code is compared, so pt-BR and pt-PT both get Portuguese, and
                // any other language falls back to Spanish.
                applicationLanguage.equals("pt") -> return type.descriptionPtBr
                applicationLanguage.equals("en") -> return type.descriptionEnUs
                else -> return type.descriptionEsEs
            }
        }

        fun getDayOfWeekDescription (dayOfWeek: Int, applicationLocale: Locale) : String
        {
            for(value in values())  {
                if(value.identifier == dayOfWeek) {
                    return getDescriptionByLocale(value, applicationLocale)
                }
            }

            // An identifier outside 1..7, such as 0 or 8, yields an empty string.
            return ""
        }
    }
}
