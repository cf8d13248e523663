/*
 * Runs an item's value expressions off the UI thread, then hands the results to the UI thread. It
 * evaluates the expressions against the adapter's cloned task manager and caches the answers under
 * the item id, so later binds skip evaluation. Each component's answer is recorded in the shared
 * pending-answers map only when that component has no saved value. An `ExpressionsUiRunnable` then
 * applies the answers to the row that started the work.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.text.TextUtils;

import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.ExecutionExpressionsFromItemsListService;

public final class ExpressionsRunnable implements Runnable {
    public final ItemsAdapter adapter;
    public final Item item;
    public final ItemsAdapter.ViewHolderItem holder;
    public final int position;

    public ExpressionsRunnable(ItemsAdapter adapter, Item item, ItemsAdapter.ViewHolderItem holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        ExecutionExpressionsFromItemsListService expressionsService = this.adapter.expressionsService;
        Long itemId = this.item.getId();

        // This call may take a while. That is why `ItemsAdapter.executeExpressions` starts this
        // runnable on its own thread rather than on the UI thread.
        AnswersFromValueExpressionsToSectionFieldsOnItemsList expressionAnswers =
                expressionsService.getFieldAnswerAfterToRunExpressions(itemId,
                this.adapter.readOnlyField, this.adapter.editTextField, this.adapter.logicField, this.adapter.taskExecutionManager);

        // The answers are cached even when nothing below counts as changed. The cache also
        // supplies the hidden-after-validation flags and the last expression values that the
        // adapter reads later.
        this.adapter.expressionAnswersCache.put(this.item.getId(), expressionAnswers);

        // A component counts as changed only when the item has no stored historical for that field
        // and the expression produced non-empty text. For example, no historical plus the answer
        // "10" gives true. An existing historical keeps it false whatever the expression returns,
        // so a saved value is never overwritten.
        boolean readOnlyChanged = false;
        FieldHistorical readOnlyFieldHistorical = ItemsAdapter.getFieldHistoricalOf(this.adapter, this.item, this.adapter.readOnlyField);
        if (readOnlyFieldHistorical == null && !TextUtils.isEmpty(expressionAnswers.getReadOnlyComponentAnswerFromValueExpression())){
            readOnlyChanged = true;
        }

        boolean editTextChanged = false;
        FieldHistorical editTextFieldHistorical = ItemsAdapter.getFieldHistoricalOf(this.adapter, this.item, this.adapter.editTextField);
        if (editTextFieldHistorical == null && !TextUtils.isEmpty(expressionAnswers.getEditTextComponentAnswerFromValueExpression())){
            editTextChanged = true;
        }

        boolean logicChanged = false;
        FieldHistorical logicFieldHistorical = ItemsAdapter.getFieldHistoricalOf(this.adapter, this.item, this.adapter.logicField);
        if (logicFieldHistorical == null && !TextUtils.isEmpty(expressionAnswers.getLogicComponentAnswerFromValueExpression())){
            logicChanged = true;
        }

        // The pending answers are written before the UI step is posted. By the time the views are
        // refreshed, the shared map already holds what they will show.
        if (readOnlyChanged){
            ItemsAdapter.applyReadOnlyChange(this.adapter, this.item, expressionAnswers.getReadOnlyComponentAnswerFromValueExpression());
        }

        if (editTextChanged){
            ItemsAdapter.applyEditTextChange(this.adapter, this.item, expressionAnswers.getEditTextComponentAnswerFromValueExpression());
        }

        if (logicChanged){
            ItemsAdapter.applyLogicChange(this.adapter, this.item, expressionAnswers.getLogicComponentAnswerFromValueExpression());
        }

        // The change flags travel with the answers so that the UI step can decide which component
        // texts to overwrite.
        this.adapter.activity.runOnUiThread(new ExpressionsUiRunnable(this, expressionAnswers, readOnlyChanged, editTextChanged, logicChanged));
    }
}
