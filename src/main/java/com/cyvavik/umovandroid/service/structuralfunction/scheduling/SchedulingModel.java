/*
 * Holds the props for a scheduling web view and serializes them into the JSON payload the view
 * expects. Its dates and hours are kept as plain strings.
 */
package com.cyvavik.umovandroid.service.structuralfunction.scheduling;

import com.google.gson.Gson;

public class SchedulingModel {

    private String createdByModule;
    private long originTaskId;
    private String initialDate;
    private String initialHour;
    private String finalDate;
    private String finalHour;

    public String getCreatedByModule() {
        return createdByModule;
    }

    public void setCreatedByModule(String createdByModule) {
        this.createdByModule = createdByModule;
    }

    public long getOriginTaskId() {
        return originTaskId;
    }

    public void setOriginTaskId(long originTaskId) {
        this.originTaskId = originTaskId;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    public String getInitialHour() {
        return initialHour;
    }

    public void setInitialHour(String initialHour) {
        this.initialHour = initialHour;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public String getFinalHour() {
        return finalHour;
    }

    public void setFinalHour(String finalHour) {
        this.finalHour = finalHour;
    }

    /**
     * Wraps the model's Gson JSON as "props" beside a fixed view name. Default Gson omits null
     * fields, so a model with only originTaskId 7 set yields {"view": "task-edit-resume-wrapper",
     * "props": {"originTaskId":7}}.
     */
    public static String generateJson(SchedulingModel model) {
        return "{\"view\": \"task-edit-resume-wrapper\", \"props\": " + new Gson().toJson(model) + "}";
    }
}
