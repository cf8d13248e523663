/*
 * Custom field value stored as a SimpleModel, linking the value to a custom field, custom entity,
 * record and entity type, with two status flags. The value text lives in the inherited
 * alternativeId, which getValueAsLong reads through getInternalValue.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;

import java.io.Serializable;

public class CustomFieldValue extends SimpleModel implements Serializable {

  /**
   * Version checked during deserialization; changing it makes previously serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = 1L;

  private long centralId;

  private long customFieldId;

  private long customEntityId;

  private long recordId;

  private CustomFieldEntityType entityType;

  private boolean feedbackByMobile;

  private boolean recordIdUpdatedByTaskIdChangeExtractor;

  public CustomFieldValue() {
    // Starts as UNKNOW so the type is set even when no setter runs.
    entityType = CustomFieldEntityType.UNKNOW;
  }

  public long getCentralId() {
    return centralId;
  }

  public long getCustomEntityId() {
    return customEntityId;
  }

  public long getCustomFieldId() {
    return customFieldId;
  }

  public CustomFieldEntityType getEntityType() {
    return entityType;
  }

  public long getRecordId() {
    return recordId;
  }

  public long getValueAsLong() {
    try {
      // Any failure returns 0: "42" gives 42, while "", "abc" or a null internal value all give 0,
      // so a failure cannot be told apart from a real zero.
      return Long.parseLong(this.getInternalValue());
    } catch (Exception e) {
      return 0;
    }
  }

  public boolean isFeedbackByMobile() {
    return this.feedbackByMobile;
  }

  public boolean isRecordIdUpdatedByTaskIdChangeExtractor() {
    return this.recordIdUpdatedByTaskIdChangeExtractor;
  }

  public void setCentralId(long centralId) {
    this.centralId = centralId;
  }

  public void setCustomEntityId(long customEntityId) {
    this.customEntityId = customEntityId;
  }

  public void setCustomFieldId(long customFieldId) {
    this.customFieldId = customFieldId;
  }

  public void setEntityType(CustomFieldEntityType entityType) {
    this.entityType = entityType;
  }

  public void setFeedbackByMobile(boolean feedbackByMobile) {
    this.feedbackByMobile = feedbackByMobile;

  }

  public void setRecordId(long recordId) {
    this.recordId = recordId;
  }

  public void setRecordIdUpdatedByTaskIdChangeExtractor(boolean recordIdUpdatedByTaskIdChangeExtractor) {
    this.recordIdUpdatedByTaskIdChangeExtractor = recordIdUpdatedByTaskIdChangeExtractor;
  }
}
