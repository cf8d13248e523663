package com.cyvavik.umovandroid.model.retroalimentation;

import java.util.List;

/**
 * What a retroalimentation does on its entity: "insert", "update" or "insertOrUpdate". An update
 * of custom entity entries finds them by the criterias, or else by the alternative identifier
 * taken from a section field.
 */
public class RetroalimentationOperation {

    private String type;

    private List<RetroalimentationCriteria> criterias;

    private long alternativeIdentifierFromSectionFieldId;

    public String getType() {
        return type;
    }

    public List<RetroalimentationCriteria> getCriterias() {
        return criterias;
    }

    public long getAlternativeIdentifierFromSectionFieldId() {
        return alternativeIdentifierFromSectionFieldId;
    }

    public boolean isInsertOperation() {
        return "insert".equals(type);
    }

    public boolean isUpdateOperation() {
        return "update".equals(type);
    }

    public boolean isInsertOrUpdateOperation() {
        return "insertOrUpdate".equals(type);
    }
}
