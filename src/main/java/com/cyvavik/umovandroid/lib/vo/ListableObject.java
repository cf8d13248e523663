package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of a list field, kept in parallel lists: identifiers (internal values), values
 * (shown text), object ids, order column values and the extra column values of each option.
 */
public class ListableObject implements Serializable {

  private List<String> listIdentifiers = new ArrayList<>();

  private List<String> listValues = new ArrayList<>();

  private final List<String> listObjectIds = new ArrayList<>();

  private final List<String> orderColumnValues = new ArrayList<>();

  private final List<List<String>> externalValuesList = new ArrayList<>();

  private final List<Long> ids = new ArrayList<>();

  /**
   * Appends the option at the end of every list.
   */
  public void add(SimpleModel simpleModel) {
    listIdentifiers.add(simpleModel.getAlternativeId());
    listValues.add(simpleModel.getDescription());
    listObjectIds.add(simpleModel.getObjectId());
    orderColumnValues.add(simpleModel.getOrderColumnValue());
    externalValuesList.add(simpleModel.getExternalValuesList());
    ids.add(simpleModel.getId());
  }

  /**
   * The option at index, rebuilt from the lists. Lists set through setListIdentifiers and
   * setListValues carry no object ids, order values, extra values or ids, which then stay unset.
   */
  public SimpleModel get(int index) {
    SimpleModel simpleModel = new SimpleModel(listIdentifiers.get(index), listValues.get(index), elementOrNull(listObjectIds, index));
    simpleModel.setOrderColumnValue(elementOrNull(orderColumnValues, index));
    simpleModel.setExternalValuesList(elementOrNull(externalValuesList, index));
    Long id = elementOrNull(ids, index);
    simpleModel.setId(id == null ? 0 : id);
    return simpleModel;
  }

  private static <T> T elementOrNull(List<T> list, int index) {
    return index < list.size() ? list.get(index) : null;
  }

  public int size() {
    return listIdentifiers.size();
  }

  public List<String> getListIdentifiers() {
    return listIdentifiers;
  }

  public void setListIdentifiers(List<String> listIdentifiers) {
    this.listIdentifiers = listIdentifiers;
  }

  public void setListValues(List<String> listValues) {
    this.listValues = listValues;
  }

  public List<String> getListValues() {
    return listValues;
  }

  public List<String> getListObjectIds() {
    return listObjectIds;
  }

  public List<String> getOrderColumnValues() {
    return orderColumnValues;
  }

  public List<List<String>> getExternalValuesList() {
    return externalValuesList;
  }
}
