/*
 * Holds display settings for one form field: whether it is shown, whether it is required, a
 * description and a default value, starting as visible and mandatory.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

public class FieldSettingsForProperties {

    public boolean visible = true;
    public boolean mandatory = true;

    public String getDescription() {
        return description;
    }

    /**
     * The " *" suffix depends on mandatory at the moment of this call, so call setMandatory first;
     * changing mandatory later leaves the stored text as it was. For example, with mandatory true,
     * "Name" is stored as "Name *", and a null argument is appended as the text null.
     */
    public void setDescription(String description) {
        this.description = new StringBuilder().append(description).append(addTextOfMandatoryField()).toString();
    }

    public String description;
    public String defaultValue;

    private String addTextOfMandatoryField() {
        if (isMandatory()) {
            return " *";
        } else {
            return "";
        }
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
