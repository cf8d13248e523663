package app.callbacks

import android.database.sqlite.SQLiteQueryBuilder
import app.store.AppUtils

/**
 * Describes "where" clause for the query builder.
 *
 * @param builder Builder for query.
 * @param selectionArgs Arguments bound to the placeholders of the "where" clause.
 */
internal data class QuerySpec(
    val builder: SQLiteQueryBuilder,
    val selectionArgs: MutableList<String> = mutableListOf()
) {

    /**
     * selectionArgs grow in step with the placeholders, so whereIn calls must follow the order of
     * clauses in builder. Rows where the column is NULL never match.
     */
    fun whereIn(values: Collection<String>, columnName: String) {
        // An empty collection adds no condition.
        if (values.isEmpty()) return
        builder.appendWhere("$columnName IS NOT NULL AND $columnName IN ${AppUtils.placeholders(values.size)}")
        selectionArgs.addAll(values)
    }
}
