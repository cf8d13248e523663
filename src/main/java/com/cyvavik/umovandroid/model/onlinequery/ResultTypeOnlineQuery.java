/*
 * Bundles the outcome of an online query: a list of item rows, a form, an extraction exception and
 * an integer type code. hasEntityExtractorException reports failure only by checking whether the
 * exception field is non-null, so callers can test it before reading the items or form. All
 * references stay null until set.
 */
package com.cyvavik.umovandroid.model.onlinequery;

import com.cyvavik.umovandroid.sync.extraction.EntityExtractorException;

import java.io.Serializable;
import java.util.List;

public class ResultTypeOnlineQuery implements Serializable {

    public List<ListItemOnlineQuery> items;
    public FormOnlineQuery formOnlineQuery;
    public EntityExtractorException entityExtractorException;
    /**
     * Plain int code; this class attaches no meaning to its values.
     */
    public int typeOnlineQuery;

    public EntityExtractorException getEntityExtractorException() {
        return entityExtractorException;
    }

    public FormOnlineQuery getFormOnlineQuery() {
        return formOnlineQuery;
    }

    public List<ListItemOnlineQuery> getItems() {
        return items;
    }

    public int getTypeOnlineQuery() {
        return typeOnlineQuery;
    }

    /**
     * A result may carry data and an exception together; only the exception field is checked here.
     */
    public boolean hasEntityExtractorException(){
        return entityExtractorException != null;
    }

    public void setEntityExtractorException(EntityExtractorException entityExtractorException) {
        this.entityExtractorException = entityExtractorException;
    }

    public void setFormOnlineQuery(FormOnlineQuery formOnlineQuery) {
        this.formOnlineQuery = formOnlineQuery;
    }

    public void setItems(List<ListItemOnlineQuery> items) {
        this.items = items;
    }

    public void setTypeOnlineQuery(int typeOnlineQuery) {
        this.typeOnlineQuery = typeOnlineQuery;
    }
}
