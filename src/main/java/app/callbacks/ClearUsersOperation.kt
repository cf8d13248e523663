package app.callbacks

import app.store.Clearable
import app.store.QueueStore

/** Empties the user table of the local cache; true once done. */
class ClearUsersOperation : BaseDataSource.DbJob<QueueStore, Boolean> {
    override fun execute(db: Clearable): Boolean {
        db.clear()
        return true
    }
}
