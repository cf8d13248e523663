package com.cyvavik.umovandroid.listener;

import com.cyvavik.umovandroid.model.Item;

import java.util.List;

/**
 * Receives the items of a list as they are loaded: begin, one call per loaded batch, finish.
 */
public interface ItemsLoadListener {
    void onItemsLoadBegin();

    void onItemsLoaded(List<Item> items);

    void onItemsLoadFinished();
}
