/*
 * Turns the ItemsLoadListener callbacks into a synchronous result: each loaded batch is appended,
 * in arrival order, to the given DataResult's query result list, while the begin and finish
 * callbacks do nothing.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.listener.ItemsLoadListener;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;

import java.util.List;

final class ItemResultCollectorListener implements ItemsLoadListener {

    private final DataResult result;

    public ItemResultCollectorListener(DataResult result) {
        this.result = result;
    }

    @Override
    public void onItemsLoadBegin() {

    }

    @Override
    public void onItemsLoaded(List<Item> items) {
        result.getQueryResult().addAll(items);
    }

    @Override
    public void onItemsLoadFinished() {

    }
}
