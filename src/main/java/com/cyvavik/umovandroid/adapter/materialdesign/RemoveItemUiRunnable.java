/*
 * Runs on the UI thread. It re-evaluates the show-items validation for the item and removes it
 * from the list when that check requires it.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

public final class RemoveItemUiRunnable implements Runnable {
    public final RemoveItemRunnable removeItemRunnable;

    public RemoveItemUiRunnable(RemoveItemRunnable removeItemRunnable) {
        this.removeItemRunnable = removeItemRunnable;
    }

    @Override
    public final void run() {
        ItemsAdapter.removeItemByValidation(this.removeItemRunnable.adapter, this.removeItemRunnable.item);
    }
}
