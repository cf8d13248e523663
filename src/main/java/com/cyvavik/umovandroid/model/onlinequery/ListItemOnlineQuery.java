/*
 * A serializable row from an online query result: a description, activity-task and task internal
 * ids, a task token, a URL for getting and sharing data, a sync entity id and an internal id, all
 * strings. The fields are public and also reachable through getters and setters. toString returns
 * the description, so any component that labels objects through toString, such as an ArrayAdapter,
 * shows that text.
 */
package com.cyvavik.umovandroid.model.onlinequery;

import com.cyvavik.umovandroid.model.BaseEntity;

import java.io.Serializable;

public class ListItemOnlineQuery extends BaseEntity implements Serializable {

    public String description;
    public String activityTaskInternalId;
    public String taskInternalId;
    public String taskToken;
    public String urlForGetAndShareData;
    public String syncEntityId;
    public String internalId;

    public String getActivityTaskInternalId() {
        return this.activityTaskInternalId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getInternalId() {
        return this.internalId;
    }

    public String getSyncEntityId() {
        return this.syncEntityId;
    }

    public String getTaskInternalId() {
        return this.taskInternalId;
    }

    public String getTaskToken() {
        return this.taskToken;
    }

    public String getUrlForGetAndShareData() {
        return this.urlForGetAndShareData;
    }

    public void setActivityTaskInternalId(String activityTaskInternalId) {
        this.activityTaskInternalId = activityTaskInternalId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public void setSyncEntityId(String syncEntityId) {
        this.syncEntityId = syncEntityId;
    }

    public void setTaskInternalId(String taskInternalId) {
        this.taskInternalId = taskInternalId;
    }

    public void setTaskToken(String taskToken) {
        this.taskToken = taskToken;
    }

    public void setUrlForGetAndShareData(String urlForGetAndShareData) {
        this.urlForGetAndShareData = urlForGetAndShareData;
    }

    /**
     * Returns null when no description was set, since no default text is substituted.
     */
    @Override
    public String toString(){
        return getDescription();
    }
}
