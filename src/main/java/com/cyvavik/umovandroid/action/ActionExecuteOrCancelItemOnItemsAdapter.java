/*
 * Chooses what happens to an item in the items adapter: if the section allows duplicate items it
 * queues ActionExecuteItem to run the item again, otherwise it queues ActionCancelItem. The choice
 * depends only on the section flag, and nothing is restored on undo.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

public class ActionExecuteOrCancelItemOnItemsAdapter extends LinkedAction {

    private final Section section;
    private final Item item;
    private final ItemsFragment itemsFragment;
    private final Runnable runnableToRemoveItemAndRefreshAdapter;

    public ActionExecuteOrCancelItemOnItemsAdapter(Activity activity, Section section, Item item, ItemsFragment itemsFragment, Runnable runnableToRemoveItemAndRefreshAdapter) {
        super(activity);

        this.section = section;
        this.item = item;
        this.itemsFragment = itemsFragment;
        this.runnableToRemoveItemAndRefreshAdapter = runnableToRemoveItemAndRefreshAdapter;
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {
        if (section.isAllowDuplicateItems()) {
            ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, section);
            getResult().setNextAction(actionExecuteItem);
        } else {
            ActionCancelItem actionCancelItem = new ActionCancelItem(getActivity(), item, section);
            // The fragment and the removal Runnable are forwarded only on the cancel path; the
            // execute path does not use them.
            actionCancelItem.setItemsFragment(itemsFragment);
            actionCancelItem.setRunnableToRemoveItemAndRefreshAdapter(runnableToRemoveItemAndRefreshAdapter);
            getResult().setNextAction(actionCancelItem);
        }
    }

    @Override
    public void saveStateForRestore() {
    }
}
