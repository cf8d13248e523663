/*
 * Returned by `ItemsAdapter` as the item-removal callback. When run from any thread, it hands the
 * validation and removal to the UI thread.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import com.cyvavik.umovandroid.model.Item;

public final class RemoveItemRunnable implements Runnable {
    public final ItemsAdapter adapter;
    public final Item item;

    public RemoveItemRunnable(ItemsAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void run() {
        this.adapter.activity.runOnUiThread(new RemoveItemUiRunnable(this));
    }
}
