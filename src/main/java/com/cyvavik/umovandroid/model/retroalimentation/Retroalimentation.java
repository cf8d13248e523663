package com.cyvavik.umovandroid.model.retroalimentation;

import java.util.ArrayList;
import java.util.List;

/**
 * A write-back rule of an activity, read with Gson from the activity's retroalimentation JSON:
 * after execution, values of section fields are written to an entity ("task", "item", "agent",
 * "location" or "customEntityEntry") at an execution moment.
 */
public class Retroalimentation {

    public static final String ENTITY_CUSTOM_ENTITY_ENTRY = "customEntityEntry";

    private String entity;

    private long entityId;

    private int executionMoment;

    private boolean executeOnMobile;

    private RetroalimentationOperation operation = new RetroalimentationOperation();

    private List<RetroalimentationFields> retroalimentationFields = new ArrayList<>();

    public String getEntity() {
        return entity;
    }

    public long getEntityId() {
        return entityId;
    }

    public int getExecutionMoment() {
        return executionMoment;
    }

    public boolean mustExecuteOnMobile() {
        return executeOnMobile;
    }

    public RetroalimentationOperation getOperation() {
        return operation;
    }

    public List<RetroalimentationFields> getRetroalimentationFields() {
        return retroalimentationFields;
    }

    public boolean isEntityCustomEntityEntry() {
        return ENTITY_CUSTOM_ENTITY_ENTRY.equals(entity);
    }
}
