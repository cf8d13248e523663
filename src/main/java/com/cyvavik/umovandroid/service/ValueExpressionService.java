/*
 * Thin service over ValueExpressionDAO: each method forwards to a DAO query or deletion. Only the
 * linear-distance check adds logic, by counting the expressions of an activity that use one fixed
 * operand token.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ValueExpressionService extends CrudService<ValueExpressionVO> {

    /**
     * The DAO passed to the superclass, read back with its concrete type so its specific queries
     * can be called directly.
     */
    public final ValueExpressionDAO valueExpressionDAO;

    public ValueExpressionService(Context context) {
        super(new ValueExpressionDAO(context));
        this.valueExpressionDAO = (ValueExpressionDAO) getDAO();
    }

    /**
     * Returns the DAO's count for the given activity and operand token;
     * existsLinearDistanceValueExpression builds on it.
     */
    public int countValueExpressionsFromActivity(long activityId, String operandToken){
        return this.valueExpressionDAO.countValueExpressionsFromActivity(activityId, operandToken);
    }

    public DataResult<ValueExpressionVO> deleteByActivityId(long activityId){
        return this.valueExpressionDAO.deleteByActivityId(activityId);
    }

    public DataResult<ValueExpressionVO> deleteByFieldId(long fieldId){
        return this.valueExpressionDAO.deleteByFieldId(fieldId);
    }

    public DataResult<ValueExpressionVO> deleteBySectionId(long sectionId){
        return this.valueExpressionDAO.deleteBySectionId(sectionId);
    }

    public boolean existsLinearDistanceValueExpression(long activityId){
        // Any count above zero means the activity has at least one value expression with the
        // "$M{LINEAR_DISTANCE}" token; zero gives false.
        return this.countValueExpressionsFromActivity(activityId, "$M{LINEAR_DISTANCE}") > 0 ? true : false;
    }

    public boolean hasCheckoutDistanceOperand() {
        return valueExpressionDAO.hasCheckoutDistanceOperand();
    }

    public boolean hasExpressionWithAnyOperandThatUsesTaskID() {
        return this.valueExpressionDAO.hasExpressionWithAnyOperandThatUsesTaskID();
    }

    public DataResult<ValueExpressionVO> retrieveValueExpressionBySectionField(long sectionFieldId) {
        return this.valueExpressionDAO.retrieveValueExpressionBySectionField(sectionFieldId);
    }

    public boolean thereAreFieldOperandsThatRequireGeocoordinates(List<Long> fieldsThatNeedToBeCaptured) {
        // The list of field ids goes unchanged to the DAO, whose query gives the answer.
        return this.valueExpressionDAO.thereAreFieldOperandsThatRequireGeoCoordinates(fieldsThatNeedToBeCaptured);
    }

    public boolean thereIsValueExpressionByField(long fieldId){
        return valueExpressionDAO.thereIsValueExpressionByField(fieldId);
    }

    public boolean thereIsValueExpressionsForSection(Section section){
        return valueExpressionDAO.thereIsValueExpressionsForSection(section);
    }
}
