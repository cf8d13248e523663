/*
 * Abstract base for one operand of an expression. Subclasses supply calculateValue, a description
 * and the field ids they read, and getValue caches the calculated result behind the wasCalculated
 * flag. The shared helpers build localized validation messages, split an "id[begin;end]" reference
 * into parts, cut a value to a substring, and resolve answer fields through a lazily obtained
 * ActivityFieldManipulator. Callers set the context and task execution manager before asking for
 * values or messages, because the helpers read both. Nested operands form a tree that is walked
 * recursively to gather every referenced field id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

public abstract class Operand {
	/**
	 * Together with value, memoizes calculateValue; setting the flag back to false makes the next
	 * getValue recompute.
	 */
	private boolean wasCalculated = false;
	private ExpressionValue value;
	public String label ="";
	
	private Context context;
	/**
	 * Child operands walked by getReferencedFieldIdsIncludingNestedOperands; the getter returns
	 * this same list, so callers add children through it.
	 */
	private List<Operand> nestedOperands = new ArrayList<Operand>();
	private ActivityFieldManipulator activityFieldManipulator;
	private TaskExecutionManager taskExecutionManager;
	private ExpressionVO ownerExpression;
	private boolean operandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands;
	
	public abstract ExpressionValue calculateValue();
	public abstract String getOperandDescription();
	
	/**
	 * Pads single-digit day or month numbers for date strings: 7 gives "07", while 12 gives "12".
	 */
	public String addZeroAtLeftWhenDayOrMonthWereLessThanTen(int intValue)
	{
		if (intValue < 10)
			return "0" + intValue;
		else
			return String.valueOf(intValue);
	}
	
	/**
	 * Default for operands that cannot become SQL; subclasses that can override both this and
	 * convertToSQLClause.
	 */
	public boolean canBeConvertedToSQLClause(boolean replaceSelectedTagsByKeyParams)
	{
		return false;
	}
	
	/**
	 * Encodes booleans the way expression values carry them: true becomes "1", false becomes "0".
	 */
	public ExpressionValue convertBoolToExpressionValue(boolean value)
	{
		return new ExpressionValue(value ? "1": "0");
	}
	
	public String convertToSQLClause(boolean replaceSelectedTagsByKeyParams)
	{
		return null;
	}
	
	/**
	 * The localized label is followed by toString, which is the operand description.
	 */
	public String createInvalidOperandMessage()
	{
		return getMessage("expressions.operand.invalidOperandLabel", null) + " " + toString();
	}
	
	/**
	 * Maps an operator code to its imperative caption; an unrecognized code leaves the caption
	 * empty, and a null operator throws NullPointerException. "contains" is read from an Android
	 * string resource, while the others come from LanguageService keys. The result is "this
	 * description\ncaption:\nother description".
	 */
	public String createValidationBlockMessage(String operator, Operand operand)
	{
		String msg = "";		
		String operatorCaption="";
		if (operator.equals("eq")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeEqualTo");
		}
		else if (operator.equals("neq")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeDifferentFrom");
		}
		else if (operator.equals("gr")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeGreaterThan");
		}
		else if (operator.equals("le")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeLessThan");
		}
		else if (operator.equals("greq")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeGreaterOrEqualTo");
		}
		else if (operator.equals("leeq")){
			operatorCaption = LanguageService.getValue(getContext(),"expressions.operand.mustBeLessOrEqualTo");
		}
		  else if (operator.equals("contains")){
                  operatorCaption = context.getString(R.string.formula_contains_operator_imperative_message);
        }
		msg = new StringBuffer().append(getOperandDescription()).append('\n').append(operatorCaption).append(":\n").append(operand.getOperandDescription()).toString();		            
		return msg;
	}

	/**
	 * Negated counterpart of createValidationBlockMessage: same operator codes, same three-part
	 * layout, but with "not ..." captions used for warnings.
	 */
	public String createValidationWarningMessage(String operator, Operand operand)
	{
		String warningMsg = "";		
		String warningOperatorCaption="";
		if (operator.equals("eq")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notEqualTo");
		}
		else if (operator.equals("neq")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notDifferentFrom");
		}
		else if (operator.equals("gr")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notGreaterThan");
		}
		else if (operator.equals("le")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notLessThan");
		}
		else if (operator.equals("greq")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notGreaterOrEqualTo");
		}
		else if (operator.equals("leeq")){
			warningOperatorCaption = LanguageService.getValue(getContext(),"expressions.operand.notLessOrEqualTo");
		}
		 else if (operator.equals("contains")){
              warningOperatorCaption = context.getString(R.string.formula_contains_operator_negative_message);
   }
		warningMsg = new StringBuffer().append(getOperandDescription()).append('\n').append(warningOperatorCaption).append(":\n").append(operand.getOperandDescription()).toString();		            
		return warningMsg;
	}

	public abstract List<Long> getReferencedFieldIds();
	
	/**
	 * Expects the array from getAttributeIdStartAndEndSubstringIndexes, which needs at least three
	 * slots: [1] begin and [2] end. Any parse or index failure is printed and leaves value
	 * unchanged.
	 */
	public void doSubstringOnValue(ExpressionValue value, String[] substringParameters)
	{
		boolean substringHasValues = substringParameters != null && substringParameters[1] != null && substringParameters[2] != null;
		if (substringHasValues)
		{
			try
			{
				int beginIndex = Integer.parseInt(substringParameters[1]);
				int endIndex = Integer.parseInt(substringParameters[2]);
				
				String valueAsString = value.toString();
				// A begin at or past the length leaves the value untouched. An end past the length
				// is clamped: "ABCDEF" with 2 and 4 gives "CD", with 2 and 10 gives "CDEF".
				if (beginIndex < valueAsString.length())
				{
					if (endIndex > valueAsString.length())
						value.setStringValue(valueAsString.substring(beginIndex));
					else
						value.setStringValue(valueAsString.substring(beginIndex, endIndex));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if ((substringParameters != null) && (substringParameters[1] != null)){
				try {
					int beginIndex = Integer.parseInt(substringParameters[1]);
				    // Only the begin-only form counts a negative begin from the end: for "ABCDEF",
				    // -2 becomes 4 and yields "EF".
				    if (beginIndex < 0){
				        beginIndex = beginIndex + value.toString().length();
				    }
					value.setStringValue(value.toString().substring(beginIndex));
				}
				catch (Exception e){
					e.printStackTrace();
				}
		}
	}
	
	
	/**
	 * Built once and then reused. It prefers the manipulator from the task's expressions
	 * controller and otherwise builds one from the context and manager;
	 * setActivityFieldManipulator replaces the cached one.
	 */
	public ActivityFieldManipulator getActivityFieldManipulator()
	{
		if (activityFieldManipulator == null)
		{
			if ((taskExecutionManager != null) && (taskExecutionManager.getExpressionsController() != null))
			{
				activityFieldManipulator = taskExecutionManager.getExpressionsController().getActivityFieldManipulator(taskExecutionManager);
			}
			else
			{
				activityFieldManipulator = new ActivityFieldManipulator(getContext(), taskExecutionManager);
			}
		}
		return activityFieldManipulator;
	}
	
	/**
	 * An entity custom field id is parsed as an operand of its own, in the owner expression, and
	 * evaluated. Any other id must be numeric, or Long.parseLong throws NumberFormatException, and
	 * its current value is read from the manipulator.
	 */
	public String getAnswerFieldIdRelationship(String fieldIdString) throws FieldManipulationException
	{
		if (CustomFieldManager.isEntityCustomField(fieldIdString))
		{
			OperandParser operandParser = new OperandParser(getContext(), getTaskExecutionManager());
			ExpressionValue value = operandParser.parseOperand(fieldIdString, getOwnerExpression()).getValue();
			return value.toString();
		}
		else
		{
			long fieldId = Long.parseLong(fieldIdString);
			ExpressionValue answerFieldIdRelationship = getActivityFieldManipulator().getFieldValue(fieldId, false);
			return answerFieldIdRelationship.toString();
		}
	}
	
	/**
	 * Splits "id[begin;end]" into {id, begin, end}: "123[2;5]" gives {"123","2","5"}, "123[2]"
	 * gives {"123","2",null}, "123" gives {"123",null,null}, and null input gives null.
	 */
	public String[] getAttributeIdStartAndEndSubstringIndexes(String attributeIdStartAndEndSubstringIndexes)
	{
		String[] attributeStartAndEndSubstringIndexes = null;
		
		if (attributeIdStartAndEndSubstringIndexes != null)
		{
			attributeStartAndEndSubstringIndexes = new String[3];
			int openingBracketIndex = attributeIdStartAndEndSubstringIndexes.indexOf("[");
			if (openingBracketIndex == -1)
			{
				attributeStartAndEndSubstringIndexes[0] = attributeIdStartAndEndSubstringIndexes;
			}
			else 
			{
				try
				{
					int beforeSemicolon = attributeIdStartAndEndSubstringIndexes.indexOf(";");
					int closingBracket = attributeIdStartAndEndSubstringIndexes.indexOf("]");
					attributeStartAndEndSubstringIndexes[0] = attributeIdStartAndEndSubstringIndexes.substring(0, openingBracketIndex);
					if (beforeSemicolon == -1)
						attributeStartAndEndSubstringIndexes[1] = (closingBracket == -1) ? attributeIdStartAndEndSubstringIndexes : attributeIdStartAndEndSubstringIndexes.substring(openingBracketIndex + 1, closingBracket);
					else
					{
						attributeStartAndEndSubstringIndexes[1] = attributeIdStartAndEndSubstringIndexes.substring(openingBracketIndex + 1, beforeSemicolon);
						attributeStartAndEndSubstringIndexes[2] = attributeIdStartAndEndSubstringIndexes.substring(beforeSemicolon + 1, closingBracket);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// When slicing fails, for instance with a semicolon but no closing bracket,
					// slot 0 falls back to the whole input.
					attributeStartAndEndSubstringIndexes[0] = attributeIdStartAndEndSubstringIndexes;
				}
			}
		}
		
		return attributeStartAndEndSubstringIndexes;
	}
	
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * A new LanguageService is built on each call. A null params array selects the single-argument
	 * lookup, and any other array is passed through for substitution.
	 */
	public String getMessage(String key, Object[] params)
	{
		LanguageService languageService = new LanguageService(context);
		LanguageExpressionsRetriever languageExpressionsRetriever = languageService.getLanguageExpressionsRetriever();
		if (languageExpressionsRetriever == null)
			languageExpressionsRetriever = new NullLanguageExpressionsRetriever();
		if (params == null)
			return languageExpressionsRetriever.getValue(key);
		else
			return languageExpressionsRetriever.getValue(key, params);
	}
	
	public List<Operand> getNestedOperands() {
		return nestedOperands;
	}
	
	public ExpressionVO getOwnerExpression() {
		return ownerExpression;
	}
	
	/**
	 * Gathers this operand's ids first, then recurses depth-first into each child. Null lists are
	 * skipped and duplicates are kept, so a field read twice appears twice.
	 */
	public List<Long> getReferencedFieldIdsIncludingNestedOperands() {
		List<Long> referencedFields = new ArrayList<Long>();
		
		List<Long> referencedFieldIdsInThisOperand = getReferencedFieldIds();
		if (referencedFieldIdsInThisOperand != null)
			referencedFields.addAll(referencedFieldIdsInThisOperand);
		
		for (Operand nestedOperand : nestedOperands)
		{
			List<Long> referencedFieldsInNestedOperand = nestedOperand.getReferencedFieldIdsIncludingNestedOperands();
			if (referencedFieldsInNestedOperand != null)
				referencedFields.addAll(referencedFieldsInNestedOperand);
		}
		return referencedFields;
	}
	
	public TaskExecutionManager getTaskExecutionManager() {
		return taskExecutionManager;
	}
	
	/**
	 * calculateValue runs at most once until setWasCalculated(false); a null result is cached as
	 * well, since the flag is set regardless.
	 */
	public final ExpressionValue getValue()
	{
		if (!wasCalculated())
		{
			value = calculateValue();
			setWasCalculated(true);
		}
		return value;
	}
	
	public boolean isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands() {
		return operandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands;
	}
	
	public void setActivityFieldManipulator(
			ActivityFieldManipulator activityFieldManipulator) {
		this.activityFieldManipulator = activityFieldManipulator;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands(
			boolean operandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands) {
		this.operandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands = operandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands;
	}
	
	public void setOwnerExpression(ExpressionVO ownerExpression) {
		this.ownerExpression = ownerExpression;
	}
	
	public void setTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
	}
	
	public void setWasCalculated(boolean wasCalculated) {
		this.wasCalculated = wasCalculated;
	}
	
	/**
	 * Messages such as createInvalidOperandMessage print operands through this, so the operand
	 * description is their text.
	 */
	@Override
	public String toString()
	{
		return getOperandDescription();
	}
	
	public boolean wasCalculated() {
		return wasCalculated;
	}
}
