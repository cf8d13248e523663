/*
 * Orders FieldHistorical objects by item description, then by modification time with the oldest
 * first.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.Comparator;

public final class ItemDescriptionAndLastModificationComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        FieldHistorical firstObject = (FieldHistorical) lhs;
        FieldHistorical secondObject = (FieldHistorical) rhs;

        // A null description is treated as "", so it sorts before any non-empty description.
        // String.compareTo is case-sensitive.
        String firstName = firstObject.getItemDescription() == null ? "" : firstObject.getItemDescription();
        String secondName = secondObject.getItemDescription() == null ? "" : secondObject.getItemDescription();

        int descriptionComparationResult = firstName.compareTo(secondName);

        if (descriptionComparationResult == 0)
            return Long.valueOf(firstObject.getLastModificationTimestamp()).compareTo(secondObject.getLastModificationTimestamp());
        return descriptionComparationResult;
    }
}
