/*
 * Serializable value pair where alternativeId is the internal value and description the external,
 * displayed value. Equality and hashing follow alternativeId ignoring case, and toJsonObject and
 * fromJsonObject map the fields to the keys "id", "value" and "objectId". The setters turn null
 * into "", but the constructors assign fields directly, so nulls passed there stay null.
 */
package com.cyvavik.umovandroid.lib.vo;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class SimpleModel implements Serializable {

  private long id;

  private String alternativeId;

  private String description;

  private String objectId;

  private List<String> externalValuesList;

  private String orderColumnValue;

  public SimpleModel() {

  }

  public SimpleModel(String httpUrl) {
    try {
      // Takes the text between the last '/' and the last '?': "a/b/item?x=1" gives "item". Without
      // a '?', or with a null URL, substring throws and the catch leaves all three fields null.
      this.alternativeId = httpUrl.substring(httpUrl.lastIndexOf('/') + 1,
          httpUrl.lastIndexOf('?'));
      this.description = httpUrl;
      this.objectId = "";
    } catch (Exception e) {
    }
  }

  public SimpleModel(String alternativeId, String description, String objectId) {
    this.alternativeId = alternativeId;
    this.description = description;
    this.objectId = objectId;
  }

  @Override
  public boolean equals(Object object) {
    // Only a non-null alternativeId on this side compares by value; another SimpleModel with a
    // null alternativeId is then unequal, and a null one here falls back to identity.
    if (object instanceof SimpleModel && this.alternativeId != null) {
      return this.alternativeId.equalsIgnoreCase(((SimpleModel) object).getAlternativeId());
    }

    return super.equals(object);
  }

  @Override
  public int hashCode() {
    // Consistent with equals: case-insensitive on alternativeId, inherited when it is null.
    if (this.alternativeId == null) {
      return super.hashCode();
    }
    int hash = 0;
    for (int i = 0; i < this.alternativeId.length(); i++) {
      // Folds each character to one case, so "AB" and "ab" both hash to 97 * 31 + 98 = 3105.
      hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.alternativeId.charAt(i)));
    }
    return hash;
  }

  public void fromJsonObject(JSONObject jsonObject) {
    try {
      // Keys are read in order and getString throws on a missing key, so a missing "value" leaves
      // alternativeId set but description and objectId unchanged.
      this.setAlternativeId(jsonObject.getString("id"));
      this.setDescription(jsonObject.getString("value"));
      this.setObjectId(jsonObject.getString("objectId"));
    } catch (Exception e) {

    }
  }

  /**
   * @return the alternativeId
   */
  public String getAlternativeId() {
    return this.alternativeId;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return this.description;
  }

  public String getExternalValue() {
    return getDescription();
  }

  /**
   * @return the externalValuesList
   */
  public List<String> getExternalValuesList() {
    return this.externalValuesList;
  }

  /**
   * @return the id
   */
  public long getId() {
    return this.id;
  }

  public String getInternalValue() {
    return getAlternativeId();
  }

  public String getObjectId() {
    return this.objectId;
  }

  public String getOrderColumnValue() {
    return this.orderColumnValue;
  }

  /**
   * @param alternativeId
   *          the alternativeId to set
   */
  public void setAlternativeId(String alternativeId) {
    this.alternativeId = alternativeId == null ? "" : alternativeId;
  }

  /**
   * @param description
   *          the description to set
   */
  public void setDescription(String description) {
    this.description = description == null ? "" : description;
  }

  public void setExternalValue(String value) {
    setDescription(value);
  }

  /**
   * @param externalValuesList
   *          the externalValuesList to set
   */
  public void setExternalValuesList(List<String> externalValuesList) {
    this.externalValuesList = externalValuesList;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(long id) {
    this.id = id;
  }

  public void setInternalValue(String value) {
    setAlternativeId(value);
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public void setOrderColumnValue(String value) {
    this.orderColumnValue = value;
  }

  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();

    try {
      // Null fields are written as "", so a round trip through fromJsonObject yields "" rather
      // than null.
      json.put("id", this.alternativeId == null ? "" : this.alternativeId);
      json.put("value", this.description == null ? "" : this.description);
      json.put("objectId", this.objectId == null ? "" : this.objectId);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return json;
  }

  @Override
  public String toString() {
    // Returns null if description was never set, for example after the no-argument constructor.
    return getDescription();
  }

}
