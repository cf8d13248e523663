package app.callbacks

import app.store.Clearable
import message.migration.Migration

/**
 * Runs one store migration on the data source's store; the result is the migration's own
 * (true once it has nothing left to do).
 */
class ManualMigrationJob<Dao : Clearable>(private val migration: Migration<Dao>) : BaseDataSource.DbJob<Dao, Boolean> {
    @Suppress("UNCHECKED_CAST")
    override fun execute(db: Clearable): Boolean = migration.migrate(db as Dao)
}
