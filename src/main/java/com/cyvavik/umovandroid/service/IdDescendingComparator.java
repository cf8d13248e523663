/*
 * Orders FieldHistorical objects by id, highest first.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.Comparator;

public final class IdDescendingComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        FieldHistorical firstObject = (FieldHistorical) obj1;
        FieldHistorical secondObject = (FieldHistorical) obj2;

        // For ids 9 and 4, this returns -1, so 9 comes first. Equal ids give 0.
        if (firstObject.getId() > secondObject.getId()) {
            return -1;
        }

        if (firstObject.getId() < secondObject.getId()) {
            return 1;
        }

        return 0;
    }
}
