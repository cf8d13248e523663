/*
 * A plain serializable bean for one stored expression. It records the object the expression
 * belongs to, the moment it runs, its text and the separator between operands, with an ordination
 * number alongside.
 */
package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;

/**
 * An expression attached to an object (objectType and objectId) and run at a moment. Its operands
 * are separated by expressionSeparatorToken.
 */
public class ExpressionVO implements Serializable {

  /**
   * objectType and objectId together name the object; both are 0 until set.
   */
  private int objectType;

  private long objectId;

  private int moment;

  /**
   * Starts as "" rather than null.
   */
  private String expression = "";

  /**
   * Defaults to "~" until another separator is set.
   */
  private String expressionSeparatorToken = "~";

  private int ordination;

  public int getObjectType() {
    return objectType;
  }

  public void setObjectType(int objectType) {
    this.objectType = objectType;
  }

  public long getObjectId() {
    return objectId;
  }

  public void setObjectId(long objectId) {
    this.objectId = objectId;
  }

  public int getMoment() {
    return moment;
  }

  public void setMoment(int moment) {
    this.moment = moment;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public String getExpressionSeparatorToken() {
    return expressionSeparatorToken;
  }

  public void setExpressionSeparatorToken(String expressionSeparatorToken) {
    this.expressionSeparatorToken = expressionSeparatorToken;
  }

  public int getOrdination() {
    return ordination;
  }

  public void setOrdination(int ordination) {
    this.ordination = ordination;
  }
}
