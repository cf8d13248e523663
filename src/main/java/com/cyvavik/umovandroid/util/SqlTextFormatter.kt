package com.cyvavik.umovandroid.util

import com.cyvavik.umovandroid.lib.util.DateFormatter
import java.util.Date

object SqlTextFormatter {
    /**
     * Joins quoted values with commas for an IN list, so ["a","it's",""] gives 'a','it''s',null.
     * An empty list gives an empty string.
     */
    fun convertArrayToSQLList(values: ArrayList<String>): String {
        val stringBuilder = StringBuilder()

        for (value in values) {
            stringBuilder.append(formatToSql(value)).append(",")
        }

        val formatedIn = stringBuilder.toString()
        val indiceUltimoCaracter = formatedIn.length - 1
        // Removes the trailing comma left by the loop.
        return if (indiceUltimoCaracter >= 0) {
            formatedIn.removeRange(indiceUltimoCaracter, indiceUltimoCaracter + 1)
        } else {
            ""
        }
    }


    /**
     * Escapes single quotes by doubling them.
     *
     */
    fun escapeQuotesFromValue(value: String): String {
        return value.replace("'", "''")
    }

    /**
     * Format dates as quoted literals to use in SQL arguments.
     */
    fun formatDateToSql(date: Date): String {
        return "'" + DateFormatter().convertDateToStringDBFormat(date, true, false) + "'"
    }

    /**
     * Builds an ORDER BY clause that keeps the rows in the order of the received ids:
     *
     * ORDER BY CASE fieldFilter
     *      WHEN id0 THEN 0
     *      WHEN id1 THEN 1
     * END
     *
     * Returns an empty string when fieldFilter is blank or ids is empty.
     */
    fun formatSqlToOrderByReceivedIdsOrder(fieldFilter: String, ids: List<String>): String {
        var orderBy = ""
        var counter = 0
        if (!fieldFilter.isBlank() && !ids.isEmpty()) {
            val sb = StringBuilder("ORDER BY CASE ")
            sb.append(fieldFilter)
            for (id in ids) {
                // Ids are inserted unquoted and unescaped, so each must already be a valid SQL
                // literal.
                sb.append(" WHEN ").append(id).append(" THEN ").append(counter)
                counter++
            }
            sb.append(" END")
            orderBy = sb.toString()
        }

        return orderBy
    }

    fun formatToSql(value: String): String {
        // Blank values, including whitespace-only ones, become SQL null instead of a quoted
        // literal.
        return if (!value.isBlank()) {
            "'" + escapeQuotesFromValue(value) + "'"
        } else {
            "null"
        }
    }
}
