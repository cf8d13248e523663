package sql;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs a sequence of SQL statements on a database, in order. A failing statement throws
 * SQLException and the statements after it are not run.
 */
public final class SqlScriptExecutor {

    private SqlScriptExecutor() {
    }

    public static void execute(SQLiteDatabase db, String... statements) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
