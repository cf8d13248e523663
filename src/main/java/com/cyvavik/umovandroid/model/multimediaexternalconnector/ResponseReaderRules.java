/*
 * Holds the list of SectionFields rules; it stays null until setSectionFields is called, and the
 * getter returns the stored reference.
 */
package com.cyvavik.umovandroid.model.multimediaexternalconnector;

import java.util.List;

public class ResponseReaderRules {

    private List<SectionFields> sectionFields;

    public List<SectionFields> getSectionFields() {
        return sectionFields;
    }

    public void setSectionFields(List<SectionFields> sectionFields) {
        this.sectionFields = sectionFields;
    }
}
