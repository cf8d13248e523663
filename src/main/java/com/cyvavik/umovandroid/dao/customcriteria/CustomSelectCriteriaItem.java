package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Base of the item SELECT builders, one per way a section links its items. The statement is built
 * in the subclass constructor; toString gives it.
 */
public abstract class CustomSelectCriteriaItem extends CustomCriteriaItem {

    public CustomSelectCriteriaItem(Context context, Section section, boolean ignoreValidationExpressions, List<Long> itemCacheIds) {
        super(context, section, ignoreValidationExpressions, itemCacheIds);
    }

    @Override
    public String toString() {
        return getSql().toString();
    }
}
