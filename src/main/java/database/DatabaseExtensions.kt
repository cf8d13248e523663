package database

import android.database.sqlite.SQLiteDatabase

/** Runs each statement in order. */
fun SQLiteDatabase.execAll(vararg sql: String) {
    for (statement in sql) {
        execSQL(statement)
    }
}
