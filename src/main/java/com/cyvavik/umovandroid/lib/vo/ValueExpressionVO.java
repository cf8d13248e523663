package com.cyvavik.umovandroid.lib.vo;

/**
 * Adds the target field and two flags to ExpressionVO. Both flags are false until set.
 */
public class ValueExpressionVO extends ExpressionVO {

  /**
   * Stays 0 until setFieldId is called.
   */
  private long fieldId;

  /**
   * Indicates whether empty values should be converted to zero before
   * expression execution
   */
  private boolean convertEmptyValuesToZero = false;

  /**
   * Indicates whether valueExpression must be executed from management panel
   * for historics
   */
  private boolean mustExecuteExpressionOnHistoricFromManagementPanel;

  /**
   * @return the fieldId
   */
  public long getFieldId() {
    return fieldId;
  }

  /**
   * @return the convertEmptyValuesToZero
   */
  public boolean mustConvertEmptyValuesToZero() {
    // The getter for convertEmptyValuesToZero is named mustConvertEmptyValuesToZero rather than
    // with an is/get prefix.
    return convertEmptyValuesToZero;
  }

  /**
   * @return the mustExecuteExpressionOnHistoricFromManagementPanel
   */
  public boolean isMustExecuteExpressionOnHistoricFromManagementPanel() {
    return mustExecuteExpressionOnHistoricFromManagementPanel;
  }

  /**
   * @param convertEmptyValuesToZero
   *          the convertEmptyValuesToZero to set
   */
  public void setConvertEmptyValuesToZero(boolean convertEmptyValuesToZero) {
    this.convertEmptyValuesToZero = convertEmptyValuesToZero;
  }

  /**
   * @param fieldId
   *          the fieldId to set
   */
  public void setFieldId(long fieldId) {
    this.fieldId = fieldId;
  }

  /**
   * @param mustExecuteExpressionOnHistoricFromManagementPanel
   *          the mustExecuteExpressionOnHistoricFromManagementPanel to set
   */
  public void setMustExecuteExpressionOnHistoricFromManagementPanel(
      boolean mustExecuteExpressionOnHistoricFromManagementPanel) {
    this.mustExecuteExpressionOnHistoricFromManagementPanel = mustExecuteExpressionOnHistoricFromManagementPanel;
  }
}
