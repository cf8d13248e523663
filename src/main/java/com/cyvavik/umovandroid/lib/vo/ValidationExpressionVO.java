/*
 * Configuration of a validation expression: whatDoIfReturnsFalse holds the action code for a false
 * result, and each must/should predicate tests that code together with the inherited
 * getObjectType() and getMoment(). Several action constants share a value (0, 2, 3, 5 and 6 each
 * appear more than once), so a code only has meaning combined with the object type and moment a
 * predicate checks.
 */
package com.cyvavik.umovandroid.lib.vo;

public class ValidationExpressionVO extends ExpressionVO implements Cloneable {

  public final static int IF_FALSE_HIDE_LIST_VALUE = 0;

  public final static int IF_FALSE_MUST_SHOW_WARNING = 1;

  public final static int IF_FALSE_HIDE_ITEM = 2;

  /**
   * Same value 2 as IF_FALSE_HIDE_ITEM and IF_FALSE_MUST_HIDE_FIELD_BUT_KEEP_VALUE;
   * shouldFinalizeTask tells it apart only by requiring object type 1.
   */
  public final static int IF_FALSE_SHOULD_FINALIZE_TASK = 2;

  public final static int IF_FALSE_SHOULD_FINALIZE_ACTIVITY_TASK = 3;

  /**
   * Shares 3 with IF_FALSE_SHOULD_FINALIZE_ACTIVITY_TASK, which needs object type 1;
   * mustBlockIfReturnsFalse uses this code only for object type 3 at moment 1.
   */
  public final static int IF_FALSE_MUST_BLOCK_FIELD_SCREEN_EXHIBITION = 3;

  public final static int IF_FALSE_MUST_REQUEST_HISTORICAL_APPROVAL = 4;

  public final static int IF_FALSE_HIDE_ACTIVITY = 5;

  public final static int IF_FALSE_HIDE_SECTION = 6;

  /**
   * Shares 6 with IF_FALSE_HIDE_SECTION; the chat-icon check needs object type 3, while section
   * hiding needs type 2 at moment 9.
   */
  public final static int IF_FALSE_SHOW_CHAT_ICON = 6;

  public final static int IF_FALSE_HIDE_AND_CANCEL_SECTION = 7;

  public final static int IF_FALSE_HIDE_ITEM_UNLESS_ON_SEARCH = 8;

  public final static int IF_FALSE_HIDE_TASK_ON_SAME_GROUPING = 9;

  /**
   * Value 0 is also IF_FALSE_HIDE_LIST_VALUE and
   * IF_FALSE_MUST_HIDE_FIELD_AND_CLEAR_AND_DISABLE_NEW_VALUES, so with object type 3 at moment 1 a
   * code of 0 means hiding the field, not blocking.
   */
  public final static int IF_FALSE_MUST_BLOCK = 0;

  public final static int IF_FALSE_MUST_HIDE_FIELD_AND_CLEAR_AND_DISABLE_NEW_VALUES = 0;

  public final static int IF_FALSE_MUST_HIDE_FIELD_BUT_KEEP_VALUE = 2;

  /**
   * Shares 5 with IF_FALSE_HIDE_ACTIVITY, which is only checked for object type 1 at moment 8.
   */
  public final static int IF_FALSE_JUST_CLEAR_VALUE = 5;

  private long id;

  private String negativeOrPositiveSentence;

  /**
   * Starts as "" so the getter returns a string until null is set explicitly.
   */
  private String validationMessage = "";

  /**
   * Action code matched against the IF_FALSE_* constants; it defaults to 0.
   */
  private int whatDoIfReturnsFalse;

  /**
   * Plain display flags; this class only stores and returns them.
   */
  private boolean playAlertOnError;

  private boolean showMessageAsToast;

  /**
   * This flag is used to define if the expression must be executed only if the
   * field is visible
   */
  private boolean executeOnlyIfFieldIsVisible;

  /**
   * This flag is used to define if when validation expression is false the
   * previous fields (field that is on the last showed page) must have their
   * values cleared
   */
  private boolean clearFieldsOfLastShowedPageWhenValidationIsFalse;

  /**
   * @return the id
   */
  public long getId() {
    return id;
  }

  /**
   * @return the negativeOrPositiveSentence
   */
  public String getNegativeOrPositiveSentence() {
    return negativeOrPositiveSentence;
  }

  /**
   * Retorna a mensagem de validação
   * 
   * @return String
   */
  public String getValidationMessage() {
    return validationMessage;
  }

  public int getWhatDoIfReturnsFalse() {
    return whatDoIfReturnsFalse;
  }

  public boolean isClearFieldsOfLastShowedPageWhenValidationIsFalse() {
    return clearFieldsOfLastShowedPageWhenValidationIsFalse;
  }

  public boolean isExecuteOnlyIfFieldIsVisible() {
    return executeOnlyIfFieldIsVisible;
  }

  public boolean isExpressionFromActivityAndMomentIsOnFinishActivity() {
    // True only for object type 1 together with moment 2.
    return getObjectType() == 1
        && getMoment() == 2;
  }

  public boolean isPlayAlertOnError() {
    return playAlertOnError;
  }

  /**
   * @return whether the sentence is positive
   */
  public boolean isPositiveSentence() {
    // negativeOrPositiveSentence must be set first: a null value throws NullPointerException, and
    // any text other than "V" or "v" returns false.
    return negativeOrPositiveSentence.equalsIgnoreCase("V");
  }

  public boolean isShowMessageAsToast() {
    return showMessageAsToast;
  }

  @Override
  public ValidationExpressionVO clone() {
    ValidationExpressionVO clone;
    try {
      // A CloneNotSupportedException becomes a null return, so callers must check for null.
      clone = (ValidationExpressionVO) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return clone;
  }

  public boolean mustBlockIfReturnsFalse() {
    // Object type 3 at moment 1 blocks only on code 3; every other combination blocks on code 0.
    // So type 3, moment 1, code 0 returns false here.
    if (getObjectType() == 3 && getMoment() == 1) {
      return getWhatDoIfReturnsFalse() == ValidationExpressionVO.IF_FALSE_MUST_BLOCK_FIELD_SCREEN_EXHIBITION;
    }
    return getWhatDoIfReturnsFalse() == ValidationExpressionVO.IF_FALSE_MUST_BLOCK;
  }

  public boolean mustHideActivityIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // Requires object type 1 at moment 8 together with code 5.
    boolean typeOk = getObjectType() == 1
        && getMoment() == 8;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_ACTIVITY;

    return typeOk;
  }

  public boolean mustHideAndCancelSectionIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // Same type and moment as mustHideSectionIfReturnFalse; only code 7 rather than 6 separates
    // cancelling from plain hiding.
    boolean typeOk = getObjectType() == 2
        && getMoment() == 9;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_AND_CANCEL_SECTION;

    return typeOk;
  }

  public boolean mustHideFieldAndClearValueOnValidationExpressionInRealTime() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 3
        && getMoment() == 6;

    // Accepts codes 0 and 5 but not 2, unlike the visibility check below, which also accepts 2 at
    // the same type and moment.
    typeOk = typeOk
        && (whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_HIDE_FIELD_AND_CLEAR_AND_DISABLE_NEW_VALUES || whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_JUST_CLEAR_VALUE);

    return typeOk;
  }

  public boolean mustHideFieldIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // Code 0 or 2 hides the field at type 3, moment 1; code 3 at the same type and moment blocks
    // instead.
    boolean typeOk = getObjectType() == 3
        && getMoment() == 1;

    typeOk = typeOk
        && (whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_HIDE_FIELD_AND_CLEAR_AND_DISABLE_NEW_VALUES || whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_HIDE_FIELD_BUT_KEEP_VALUE);

    return typeOk;
  }

  public boolean mustHideFieldIfReturnFalseWhenMomentIsFieldIsVisibleOnValidationExpression() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 3
        && getMoment() == 6;

    typeOk = typeOk
        && (whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_HIDE_FIELD_AND_CLEAR_AND_DISABLE_NEW_VALUES
            || whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_HIDE_FIELD_BUT_KEEP_VALUE || whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_JUST_CLEAR_VALUE);

    return typeOk;
  }

  public boolean mustHideItemIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 2
        && getMoment() == 3;

    // Both the plain hide code 2 and the search variant 8 count as hiding the item.
    typeOk = typeOk
        && (whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_ITEM || whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_ITEM_UNLESS_ON_SEARCH);

    return typeOk;
  }

  public boolean mustHideListEntryIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 3
        && getMoment() == 4;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_LIST_VALUE;

    return typeOk;
  }

  public boolean mustHideSectionIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 2
        && getMoment() == 9;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_SECTION;

    return typeOk;
  }

  public boolean mustHideTaskOnSameGroupingIfReturnFalse() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    boolean typeOk = getObjectType() == 1
        && getMoment() == 10;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_HIDE_TASK_ON_SAME_GROUPING;

    return typeOk;
  }

  public boolean mustJustClearFieldIfReturnFalse() {
    // No moment check: object type 3 with code 5 is true at any moment, so it overlaps the
    // moment-6 checks above.
    boolean typeOk = getObjectType() == 3
        && getWhatDoIfReturnsFalse() == ValidationExpressionVO.IF_FALSE_JUST_CLEAR_VALUE;
    return typeOk;
  }

  public boolean mustRequestHistoricalApproval() {

    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // Either object type 1 or 3 qualifies, at any moment.
    boolean typeOk = getObjectType() == 3
        || getObjectType() == 1;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_MUST_REQUEST_HISTORICAL_APPROVAL;

    return typeOk;
  }

  public boolean mustShowChatIconIfReturnFalse() {
    // Any moment qualifies for object type 3 with code 6.
    boolean typeOk = getObjectType() == 3
        && getWhatDoIfReturnsFalse() == ValidationExpressionVO.IF_FALSE_SHOW_CHAT_ICON;

    return typeOk;
  }

  /**
   * @param clearFieldsOfLastShowedPageWhenValidationIsFalse
   *          the clearFieldsOfLastShowedPageWhenValidationIsFalse to set
   */
  public void setClearFieldsOfLastShowedPageWhenValidationIsFalse(
      boolean clearFieldsOfLastShowedPageWhenValidationIsFalse) {
    this.clearFieldsOfLastShowedPageWhenValidationIsFalse = clearFieldsOfLastShowedPageWhenValidationIsFalse;
  }

  /**
   * @param executeOnlyIfFieldIsVisible
   *          the executeOnlyIfFieldIsVisible to set
   */
  public void setExecuteOnlyIfFieldIsVisible(boolean executeOnlyIfFieldIsVisible) {
    this.executeOnlyIfFieldIsVisible = executeOnlyIfFieldIsVisible;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * @param negativeOrPositiveSentence
   *          the negativeOrPositiveSentence to set
   */
  public void setNegativeOrPositiveSentence(String negativeOrPositiveSentence) {
    this.negativeOrPositiveSentence = negativeOrPositiveSentence;
  }

  public void setPlayAlertOnError(boolean playAlertOnError) {
    this.playAlertOnError = playAlertOnError;
  }

  public void setShowMessageAsToast(boolean showMessageAsToast) {
    this.showMessageAsToast = showMessageAsToast;
  }

  /**
   * Seta a mensagem de validação
   * 
   * @param validationMessage
   */
  public void setValidationMessage(String validationMessage) {
    this.validationMessage = validationMessage;
  }

  public void setWhatDoIfReturnsFalse(int whatDoIfReturnsFalse) {
    this.whatDoIfReturnsFalse = whatDoIfReturnsFalse;
  }

  public boolean shouldFinalizeActivityTask() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // No moment check; object type 1 with code 3 is enough.
    boolean typeOk = getObjectType() == 1;

    typeOk = typeOk
        && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_SHOULD_FINALIZE_ACTIVITY_TASK;

    return typeOk;
  }

  public boolean shouldFinalizeTask() {
    int whatDoIfReturnsFalse = getWhatDoIfReturnsFalse();

    // Object type 1 with code 2 at any moment; code 2 under type 2 at moment 3 means hiding an
    // item instead.
    boolean typeOk = getObjectType() == 1;

    typeOk = typeOk && whatDoIfReturnsFalse == ValidationExpressionVO.IF_FALSE_SHOULD_FINALIZE_TASK;

    return typeOk;
  }
}
