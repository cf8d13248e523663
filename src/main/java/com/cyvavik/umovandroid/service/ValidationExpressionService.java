/*
 * Gives access to stored validation expressions through a typed DAO and inspects their operands.
 * Deletions and lookups pass straight to the DAO. The analysis methods build an ExpressionTree
 * from each expression, collect its operand nodes and let an OperandParser turn each node's token
 * into an Operand. From those operands they find which field ids a list field's filter references,
 * or which item field types a set of expressions uses. Hide-item checks query the DAO with fixed
 * numeric arguments that differ only in their last value, 2 or 8.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidationExpressionService extends CrudService<ValidationExpressionVO> {

    /**
     * Same DAO instance the superclass holds, kept with its concrete type so the specific queries
     * below can be called without casting each time.
     */
    public final ValidationExpressionDAO validationExpressionDAO;

    public ValidationExpressionService(Context context) {
        super(new ValidationExpressionDAO(context));
        // The DAO is created for the superclass first and read back here, so the inherited CRUD
        // methods and this class's own queries work on one object.
        this.validationExpressionDAO = (ValidationExpressionDAO) getDAO();
    }

    public DataResult<ValidationExpressionVO> deleteByActivityId(long activityId){
        return this.validationExpressionDAO.deleteByActivityId(activityId);
    }

    public DataResult<ValidationExpressionVO> deleteByFieldId(long fieldId){
        return this.validationExpressionDAO.deleteByFieldId(fieldId);
    }

    public DataResult<ValidationExpressionVO> deleteBySectionId(long sectionId){
        return this.validationExpressionDAO.deleteBySectionId(sectionId);
    }

    /**
     * The whole list goes to the DAO, which decides which entries count as duplicates.
     */
    public void deleteDuplicatedExpressionsForMomentBeforeShowField(List<ValidationExpressionVO> listValidationExpressionsByField) {
        this.validationExpressionDAO.deleteDuplicatedExpressionsForMomentBeforeShowField(listValidationExpressionsByField);
    }

    //Field is a list and its list filter expression references the other field
    public boolean doesFieldFilterListContentByOtherField(Field field, long otherFieldId, TaskExecutionManager taskExecutionManager) {
        // Only fields of type "L" are checked; any other type returns false without a query. Only
        // the first filter expression is parsed, and the loop stops at the first operand whose
        // referenced ids, nested operands included, contain otherFieldId. For example, if the
        // operands reference fields 12 and 30, otherFieldId 30 gives true and 31 gives false.
        boolean result = false;
        if (field.getFieldType().equals("L")) {
            List<ValidationExpressionVO> validationExpressions = this.validationExpressionDAO.retrieveExpressionsThatFilterListContentOfFieldId(field.getId()).getQueryResult();
            if (validationExpressions.size()>0) {
                ValidationExpressionVO validationExpressionVO = validationExpressions.get(0); //only the first expression is treated
                ExpressionTree expressionTree = new ExpressionTree(validationExpressionVO);
                List<ExpressionTreeNode> leftAndRightOperandNodes = expressionTree.getAllOperandNodes();
                // The caller's TaskExecutionManager is handed to the parser here, unlike
                // getItemFieldsUsedByValidationExpressions, which passes null.
                OperandParser operandParser = new OperandParser(getContext(),taskExecutionManager);
                for (ExpressionTreeNode node : leftAndRightOperandNodes) {
                  Operand operand = operandParser.parseOperand(node.getToken(), validationExpressionVO);
                  List<Long> referencedFields = operand.getReferencedFieldIdsIncludingNestedOperands();
                  // A null list of referenced ids counts as no reference.
                  if ((referencedFields!=null) && (referencedFields.contains(otherFieldId))) {
                      result = true;
                      break;
                  }
                }
            }
        }
        return result;
    }

    public Set<ItemOperandFieldType> getItemFieldsUsedByValidationExpressions(List<ValidationExpressionVO> listValidationExpressionsByField) {
        // A set, so a type used by several operands or expressions is stored once; an empty input
        // list gives an empty set.
        Set<ItemOperandFieldType> itemOperandFieldTypes = new HashSet<>();
        // One parser is reused for every expression and is created with no TaskExecutionManager.
        OperandParser operandParser = new OperandParser(getContext(),null);
        for (ValidationExpressionVO  expressionVO : listValidationExpressionsByField) {
            ExpressionTree expressionTree = new ExpressionTree(expressionVO);
            List<ExpressionTreeNode> leftAndRightOperandNodes = expressionTree.getAllOperandNodes();
            for (ExpressionTreeNode expressionTreeNode : leftAndRightOperandNodes) {
                Operand operand = operandParser.parseOperand(expressionTreeNode.getToken(),expressionVO);
                // Only item operands contribute; other operand kinds are parsed and then ignored.
                if (operand instanceof ItemOperand) {
                    ItemOperand itemOperand = (ItemOperand)operand;
                    itemOperandFieldTypes.add(itemOperand.getItemField().getType());
                }
            }

        }
        return itemOperandFieldTypes;
    }

    public DataResult<ValidationExpressionVO> retrieveExpressionsThatHideItemsOfSection(long sectionId) {
        // The query ending in 2 runs first, and its result is returned as soon as it has any rows.
        DataResult<ValidationExpressionVO>  result = this.validationExpressionDAO.retrieve(2, sectionId, 3, 2);
        List<ValidationExpressionVO> validationExpressionVOList = result.getQueryResult();
        if (validationExpressionVOList.isEmpty()) {
            //if none was found, search again with the other hide target
            result = this.validationExpressionDAO.retrieve(2, sectionId, 3, 8);
        }
        return result;
    }

    public DataResult<ValidationExpressionVO> retrieveExpressionsToFilterByFieldId(long fieldId) {
        return this.validationExpressionDAO.retrieveExpressionsToFilterByFieldId(fieldId);
    }

    public List<ValidationExpressionVO> retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(long objectId) {
        return this.validationExpressionDAO.retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(objectId).getQueryResult();
    }

    public boolean thereAreValidationExpressionsThatHideItemsForSection(Section section) {

        boolean thereAreHideAllItemsExpression = false;
        boolean thereAreHideButtonExpression = false;

        // Both counts always run, even when the first has already found records; the answer is
        // true when either count is above zero, matching the two queries of
        // retrieveExpressionsThatHideItemsOfSection.
        if (this.validationExpressionDAO.getRecordsCount(2,section.getId(),3,2) > 0) {
            thereAreHideAllItemsExpression = true;
        }

        if (this.validationExpressionDAO.getRecordsCount(2,section.getId(),3,8) > 0) {
            thereAreHideButtonExpression = true;
        }

        return thereAreHideAllItemsExpression || thereAreHideButtonExpression;
    }

    public boolean thereIsValidationExpressionByField(long fieldId){
        return validationExpressionDAO.thereIsValidationExpressionByField(fieldId);
    }
}
