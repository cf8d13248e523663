/*
 * Orders FieldHistorical objects by ascending exhibition order, for sorting filled fields before
 * display. The raw Comparator casts both arguments, so a non-FieldHistorical throws
 * ClassCastException and a null order throws NullPointerException.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.FieldHistorical;

import java.util.Comparator;

final class FieldHistoricalExhibitionOrderComparator implements Comparator {

    @Override
    public int compare(Object firstObject, Object secondObject) {
        FieldHistorical firstFieldHistorical = (FieldHistorical) firstObject;
        FieldHistorical secondFieldHistorical = (FieldHistorical) secondObject;

        Integer firstIntegerElement = firstFieldHistorical.getExhibitionOrderField();
        Integer secondIntegerElement = secondFieldHistorical.getExhibitionOrderField();

        return firstIntegerElement.compareTo(secondIntegerElement);
    }

}
