package app.callbacks;

import java.util.ArrayList;

import app.store.Clearable;
import app.store.QueueStore;

// The user upsert job of UserDataSource; kind is kept for the callers that pass it.
public final class ChainedCallback implements BaseDataSource.DbJob<QueueStore, Object> {
    public final int kind;
    public final Object target;

    public ChainedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The store comes from the argument; target supplies the batch list.
     */
    @Override
    public final Object execute(Clearable clearable) {
        return ((QueueStore) clearable).loadBatch((ArrayList) this.target);
    }
}
