/*
 * Entity holding an id, alternative id, description and custom fields, kept both as raw text and
 * as a lazily parsed Hashtable cache.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.util.CustomFieldManager;

import java.util.Hashtable;

public class CustomEntity extends ListableObject {

  private long id;

  private String alternativeId;

  private String description;

  private String customFieldsAsString;

  private Hashtable customFields;

  public String getAlternativeId() {
    return alternativeId;
  }

  public Hashtable getCustomFields() {
    // Parses on the first call and hands back the same map until the text changes; null or blank
    // text gives an empty Hashtable without calling the parser.
    if (customFields == null) {
      if (getCustomFieldsAsString() == null || getCustomFieldsAsString().trim().length() == 0) {
        customFields = new Hashtable();
      } else {
        customFields = new CustomFieldManager().getCustomFields(getCustomFieldsAsString());
      }
    }

    return customFields;
  }

  public String getCustomFieldsAsString() {
    return customFieldsAsString;
  }

  public String getDescription() {
    return description;
  }

  public long getId() {
    return id;
  }

  public void setAlternativeId(String alternativeId) {
    this.alternativeId = alternativeId;
  }

  public void setCustomFieldsAsString(String customFieldsAsString) {
    // Drops the cached map so the next getCustomFields call parses the new text.
    this.customFields = null;

    this.customFieldsAsString = customFieldsAsString;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(long id) {
    this.id = id;
  }
}
