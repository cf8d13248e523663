package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;

/**
 * One record of a custom entity (table CUSTOMENTITYENTRY). Its custom field values are kept in
 * CUSTOMFIELDVALUE under entityId = id.
 */
public class CustomEntityEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  private long customEntityId;
  private long id;
  private String description = "";
  private String alternativeId = "";

  /**
  * Set by the extraction when the server sends the entry to be deleted; not stored.
  */
  private transient boolean delete;

  public long getCustomEntityId() {
    return customEntityId;
  }

  public void setCustomEntityId(long customEntityId) {
    this.customEntityId = customEntityId;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getAlternativeId() {
    return alternativeId;
  }

  public void setAlternativeId(String alternativeId) {
    this.alternativeId = alternativeId;
  }

  public boolean isDelete() {
    return delete;
  }

  public void setDelete(boolean delete) {
    this.delete = delete;
  }

  @Override
  public String toString() {
    return description;
  }
}
