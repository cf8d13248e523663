/*
 * Click listener for a row's undo button. It is created on each bind and discards the bound item's
 * pending answers.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.view.View;

import com.cyvavik.umovandroid.model.Item;

public final class UndoClickListener implements View.OnClickListener {
    public final ItemsAdapter adapter;
    public final ItemsAdapter.ViewHolderItem holder;
    public final Item item;

    public UndoClickListener(ItemsAdapter.ViewHolderItem holder, ItemsAdapter adapter, Item item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    /**
     * After undoing, the adapter hides the controls and rebinds every row.
     */
    @Override
    public final void onClick(View view) {
        ItemsAdapter.onUndoEditionClick(this.holder, this.adapter, this.item);
    }
}
