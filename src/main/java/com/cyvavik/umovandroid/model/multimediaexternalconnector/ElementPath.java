/*
 * Plain holder for an attribute name and a flag saying whether that element's list options must be
 * filled; they stay null and false until the setters run.
 */
package com.cyvavik.umovandroid.model.multimediaexternalconnector;

public class ElementPath {

    private String attributeName;
    private boolean mustFillListOptions;

    public String getAttributeName() {
        return attributeName;
    }

    public boolean isMustFillListOptions() {
        return mustFillListOptions;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setMustFillListOptions(boolean mustFillListOptions) {
        this.mustFillListOptions = mustFillListOptions;
    }
}
