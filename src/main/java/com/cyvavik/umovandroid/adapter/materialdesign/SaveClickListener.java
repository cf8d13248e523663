/*
 * Click listener for a row's save button. It is created on each bind, so it always saves the item
 * currently bound to that holder.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.view.View;

import com.cyvavik.umovandroid.model.Item;

public final class SaveClickListener implements View.OnClickListener {
    public final ItemsAdapter adapter;
    public final ItemsAdapter.ViewHolderItem holder;
    public final Item item;

    public SaveClickListener(ItemsAdapter.ViewHolderItem holder, ItemsAdapter adapter, Item item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    /**
     * Reads the values from the holder's views at click time, not at bind time.
     */
    @Override
    public final void onClick(View view) {
        ItemsAdapter.onSaveEditionsClick(this.holder, this.adapter, this.item);
    }
}
