/*
 * Bridges typing in a row's edit-text field to the adapter's edit flow. Each change is recorded as
 * a pending answer for the item, and the row's save and undo controls are then shown.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvavik.umovandroid.model.Item;

public final class EditTextChangeWatcher implements TextWatcher {
    public final ItemsAdapter adapter;
    public final Item item;
    public final ItemsAdapter.ViewHolderItem holder;

    public EditTextChangeWatcher(ItemsAdapter.ViewHolderItem holder, ItemsAdapter adapter, Item item) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ItemsAdapter.applyEditTextChange(this.adapter, this.item, s.toString());
        this.adapter.manageEditableSectionFieldsButtons(this.item, this.holder, true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after){
        return;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        return;
    }
}
