/*
 * Orders Item objects by id from highest to lowest after casting both arguments to Item; equal ids
 * compare as zero.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.Item;

import java.util.Comparator;

public final class ItemIdDescendingComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        Item item1 = (Item) object1;
        Item item2 = (Item) object2;
        if (item1.getId() > item2.getId()) {
            return -1;
        } else if (item1.getId() < item2.getId()) {
            return 1;
        } else {
            return 0;
        }
    }
}
