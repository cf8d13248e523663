/*
 * Describes one section field, keyed by its alternative id, for reading a response into list
 * entries. It holds the attribute name that supplies each entry's description, the one that
 * supplies its alternative id, and a list of ElementPath entries naming further attributes and
 * whether their list options must be filled. ResponseReaderRules groups these per section field.
 * All fields stay null until set.
 */
package com.cyvavik.umovandroid.model.multimediaexternalconnector;

import java.util.List;

public class SectionFields {

    private String sectionFieldAlternativeId;
    private String listDescriptionAttributeName;
    private String listAlternativeIdAttributeName;
    private List<ElementPath> listElementsPath;

    public String getListAlternativeIdAttributeName() {
        return listAlternativeIdAttributeName;
    }

    public String getListDescriptionAttributeName() {
        return listDescriptionAttributeName;
    }

    public List<ElementPath> getListElementsPath() {
        return listElementsPath;
    }

    public String getSectionFieldAlternativeId() {
        return sectionFieldAlternativeId;
    }

    public void setListAlternativeIdAttributeName(String listAlternativeIdAttributeName) {
        this.listAlternativeIdAttributeName = listAlternativeIdAttributeName;
    }

    public void setListDescriptionAttributeName(String listDescriptionAttributeName) {
        this.listDescriptionAttributeName = listDescriptionAttributeName;
    }

    public void setListElementsPath(List<ElementPath> listElementsPath) {
        this.listElementsPath = listElementsPath;
    }

    public void setSectionFieldAlternativeId(String sectionFieldAlternativeId) {
        this.sectionFieldAlternativeId = sectionFieldAlternativeId;
    }
}
