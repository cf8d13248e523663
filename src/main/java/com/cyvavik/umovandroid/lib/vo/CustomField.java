/*
 * Holds one custom field's definition together with the value it has on one record, as a
 * serializable bean of getters and setters. List options sit in the two Vectors identifiers and
 * values, matched by position. hasDataFromCustomEntity reports whether a positive customEntityId
 * links the field to a custom entity. Most reference fields start non-null (empty Vectors, "" or
 * an UNKNOW or NO_SUBTYPE constant), and active starts true.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import java.io.Serializable;
import java.util.Vector;

/**
 * A custom field defined on the server (table CUSTOMFIELD, keyed by centralId) together with the value
 * it holds on one record. List fields keep their options in values, with the matching ids in
 * identifiers.
 */
public class CustomField implements Serializable {

  /**
   * Fixed version id that Java serialization checks when reading an instance back.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Raw Vectors. Entry i of identifiers is the id of the option shown as entry i of values, so
   * both must be changed together.
   */
  private Vector identifiers = new Vector();
  private Vector values = new Vector();
  private String description = "";
  private boolean allowedToView;
  private String type = "";
  /**
   * The field's value on its record; it starts as "" rather than null.
   */
  private String value = "";
  private long centralId;
  /**
   * A value above 0 makes hasDataFromCustomEntity true; 0, the default, leaves it false.
   */
  private long customEntityId;
  private int displayOrder;
  /**
   * A new field counts as active until set otherwise.
   */
  private boolean active = true;
  private long customEntityDataSourceId;
  private CustomFieldEntityType ownerEntityType = CustomFieldEntityType.UNKNOW;
  /**
   * These four start as null, unlike description, type and value, so readers must allow for null.
   */
  private String internalListField;
  private String externalListField;
  private String defaultValue;
  private String alternativeId;
  private boolean mandatory;
  private int size;
  private boolean structural;
  /**
   * The three enum fields start at a placeholder constant rather than null.
   */
  private CustomFieldStructuralFunctionType structuralFunction = CustomFieldStructuralFunctionType.UNKNOW;
  private CustomFieldFunctionType function = CustomFieldFunctionType.UNKNOW;
  private boolean editable;
  private CustomFieldSubType subType = CustomFieldSubType.NO_SUBTYPE;
  private boolean showAsSearchCriteria;

  /**
   * Returns the held Vector itself, so changes made through it change this field; setIdentifiers
   * and setValues likewise keep the caller's Vector.
   */
  public Vector getIdentifiers() {
    return identifiers;
  }

  public void setIdentifiers(Vector identifiers) {
    this.identifiers = identifiers;
  }

  public Vector getValues() {
    return values;
  }

  public void setValues(Vector values) {
    this.values = values;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isAllowedToView() {
    return allowedToView;
  }

  public void setAllowedToView(boolean allowedToView) {
    this.allowedToView = allowedToView;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public long getCentralId() {
    return centralId;
  }

  public void setCentralId(long centralId) {
    this.centralId = centralId;
  }

  public long getCustomEntityId() {
    return customEntityId;
  }

  public void setCustomEntityId(long customEntityId) {
    this.customEntityId = customEntityId;
  }

  public int getDisplayOrder() {
    return displayOrder;
  }

  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public long getCustomEntityDataSourceId() {
    return customEntityDataSourceId;
  }

  public void setCustomEntityDataSourceId(long customEntityDataSourceId) {
    this.customEntityDataSourceId = customEntityDataSourceId;
  }

  public CustomFieldEntityType getOwnerEntityType() {
    return ownerEntityType;
  }

  public void setOwnerEntityType(CustomFieldEntityType ownerEntityType) {
    this.ownerEntityType = ownerEntityType;
  }

  public String getInternalListField() {
    return internalListField;
  }

  public void setInternalListField(String internalListField) {
    this.internalListField = internalListField;
  }

  public String getExternalListField() {
    return externalListField;
  }

  public void setExternalListField(String externalListField) {
    this.externalListField = externalListField;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getAlternativeId() {
    return alternativeId;
  }

  public void setAlternativeId(String alternativeId) {
    this.alternativeId = alternativeId;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public boolean isStructural() {
    return structural;
  }

  public void setStructural(boolean structural) {
    this.structural = structural;
  }

  public CustomFieldStructuralFunctionType getStructuralFunction() {
    return structuralFunction;
  }

  public void setStructuralFunction(CustomFieldStructuralFunctionType structuralFunction) {
    this.structuralFunction = structuralFunction;
  }

  public CustomFieldFunctionType getFunction() {
    return function;
  }

  public void setFunction(CustomFieldFunctionType function) {
    this.function = function;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public CustomFieldSubType getSubType() {
    return subType;
  }

  public void setSubType(CustomFieldSubType subType) {
    this.subType = subType;
  }

  public boolean isShowAsSearchCriteria() {
    return showAsSearchCriteria;
  }

  public void setShowAsSearchCriteria(boolean showAsSearchCriteria) {
    this.showAsSearchCriteria = showAsSearchCriteria;
  }

  /**
   * True for a field whose options come from a custom entity.
   */
  public boolean hasDataFromCustomEntity() {
    // Only a strictly positive id counts: 7 gives true, while 0 and negative ids give false.
    return customEntityId > 0;
  }

  @Override
  public String toString() {
    // Shows the description, which is "" until one is set.
    return getDescription();
  }
}
