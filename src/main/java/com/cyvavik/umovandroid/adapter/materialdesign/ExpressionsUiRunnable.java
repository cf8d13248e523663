/*
 * Applies expression results to a row on the UI thread. It overwrites only the components marked
 * as changed, refreshes the visibility of every component, and then shows or hides the save and
 * undo controls based on whether any edit is now pending.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;

public final class ExpressionsUiRunnable implements Runnable {
    public final ExpressionsRunnable expressionsRunnable;
    public final AnswersFromValueExpressionsToSectionFieldsOnItemsList answers;
    public final boolean readOnlyChanged;
    public final boolean editTextChanged;
    public final boolean logicChanged;

    public ExpressionsUiRunnable(ExpressionsRunnable expressionsRunnable, AnswersFromValueExpressionsToSectionFieldsOnItemsList answers, boolean readOnlyChanged, boolean editTextChanged, boolean logicChanged) {
        this.expressionsRunnable = expressionsRunnable;
        this.answers = answers;
        this.readOnlyChanged = readOnlyChanged;
        this.editTextChanged = editTextChanged;
        this.logicChanged = logicChanged;
    }

    @Override
    public final void run() {
        ItemsAdapter adapter = this.expressionsRunnable.adapter;
        ItemsAdapter.ViewHolderItem holder = this.expressionsRunnable.holder;

        // the holder may have been recycled for another position meanwhile
        if (holder.getAdapterPosition() == this.expressionsRunnable.position) {
            ItemsAdapter.applyExpressionComponentValues(adapter, answers,
                    this.expressionsRunnable.holder, this.expressionsRunnable.item, this.readOnlyChanged, this.editTextChanged, this.logicChanged);

            // Enabling is decided from both sources. An editable component newly filled by an
            // expression counts, and so does any answer the user had already changed for this
            // item. The read-only flag is not passed in, so a read-only value alone never enables
            // saving.
            boolean canEnableSaveButton = ItemsAdapter.canEnableSaveButton(adapter, this.answers, this.editTextChanged, this.logicChanged, this.expressionsRunnable.item);

            adapter.manageEditableSectionFieldsButtons(this.expressionsRunnable.item, holder, canEnableSaveButton);
        }
    }
}
