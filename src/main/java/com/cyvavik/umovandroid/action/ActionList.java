/*
 * Carries a list for a dialog in one of three forms, each set by its own constructor, while the
 * other forms stay null. hasSimpleOptionAdapter and hasBaseAdapter tell which adapter form was
 * used. There are no setters, so the fields are fixed once the object is built.
 */
package com.cyvavik.umovandroid.action;

import android.widget.BaseAdapter;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;

import java.util.List;

/**
 * A list that an action result asks ActionExecuter to show in a dialog: plain items with a
 * callback, a SimpleOptionAdapter whose options run their own actions, or a BaseAdapter.
 */
public class ActionList {

    /**
     * Only the plain-list constructor stores this callback; onSelectItem gets the chosen element
     * of the list and onAddItem answers the add button.
     */
    public interface ActionListCallback {
        void onSelectItem(Object item);

        void onAddItem();
    }

    /**
     * Null when either adapter constructor was used.
     */
    private List<?> list;
    private String title;
    private boolean showListWithHasOnlyOneItem;
    private ActionListCallback callback;
    private boolean cancelable;
    private boolean showAddButton;
    private SimpleOptionAdapter simpleOptionAdapter;
    private BaseAdapter baseAdapter;

    public ActionList(List<?> list, String title, boolean showListWithHasOnlyOneItem, ActionListCallback callback,
                      boolean cancelable, boolean showAddButton) {
        this.list = list;
        this.title = title;
        this.showListWithHasOnlyOneItem = showListWithHasOnlyOneItem;
        this.callback = callback;
        this.cancelable = cancelable;
        this.showAddButton = showAddButton;
    }

    /**
     * Leaves list and callback null and showListWithHasOnlyOneItem and showAddButton false,
     * because the adapter supplies the rows.
     */
    public ActionList(SimpleOptionAdapter simpleOptionAdapter, String title, boolean cancelable) {
        this.simpleOptionAdapter = simpleOptionAdapter;
        this.title = title;
        this.cancelable = cancelable;
    }

    public ActionList(BaseAdapter baseAdapter, String title, boolean cancelable) {
        this.baseAdapter = baseAdapter;
        this.title = title;
        this.cancelable = cancelable;
    }

    public List<?> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowListWithHasOnlyOneItem() {
        return showListWithHasOnlyOneItem;
    }

    public ActionListCallback getCallback() {
        return callback;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public SimpleOptionAdapter getSimpleOptionAdapter() {
        return simpleOptionAdapter;
    }

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    /**
     * True only after the SimpleOptionAdapter constructor ran with a non-null adapter; a null
     * adapter passed in makes this false.
     */
    public boolean hasSimpleOptionAdapter() {
        return simpleOptionAdapter != null;
    }

    public boolean hasBaseAdapter() {
        return baseAdapter != null;
    }
}
