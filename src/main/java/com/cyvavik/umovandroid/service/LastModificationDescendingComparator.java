/*
 * Orders FieldHistorical objects by modification timestamp, newest first.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.Comparator;

public final class LastModificationDescendingComparator implements Comparator {
	/*
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
    @Override
    public final int compare(Object obj1, Object obj2) {
        FieldHistorical firstObject = (FieldHistorical) obj1;
        FieldHistorical secondObject = (FieldHistorical) obj2;

        // For timestamps 200 and 100, this returns -1, so 200 comes first. Equal timestamps give
        // 0, and Collections.sort keeps their existing order.
        if (firstObject.getLastModificationTimestamp() > secondObject.getLastModificationTimestamp()) {
            return -1;
        }

        if (firstObject.getLastModificationTimestamp() < secondObject.getLastModificationTimestamp()) {
            return 1;
        }

        return 0;
    }

}
