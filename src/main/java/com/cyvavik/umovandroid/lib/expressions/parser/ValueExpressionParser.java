package com.cyvavik.umovandroid.lib.expressions.parser;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ArithmeticalCalculator;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.result.ArithmeticalResult;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNodeType;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Evaluates a value expression. Siblings are combined strictly left to right, so siblings 2, +, 3,
 * *, 4 yield (2+3)*4 = 20. Any other grouping comes only from child nodes.
 */
public class ValueExpressionParser extends ExpressionParser{
	
	public final TaskExecutionManager valueTaskExecutionManager;
	
	public ValueExpressionParser(Context context, TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
		valueTaskExecutionManager = taskExecutionManager;
	}

	public ArithmeticalResult parseExpression(ValueExpressionVO expression, TTComponent targetComponent) {
		
		ExpressionLog log = new ExpressionLog(expression);
		
		log.beginExecution();
		
		ExpressionTree expressionTree = new ExpressionTree(expression);
		ArithmeticalResult result = parseExpression(expression, targetComponent, expressionTree.createIterator());
		
		log.endExecution();
		
		return result;
	}
	
	private ArithmeticalResult parseExpression(ValueExpressionVO expression, TTComponent targetComponent, ExpressionTreeIterator iterator) {
		
		// The first operand replaces this blank value, because no operator has been seen yet.
		ArithmeticalResult accumulatedResult = ArithmeticalResult.createValidAndBlankResult();
		
		// Holds the most recent operator, which is applied to each following operand or group.
		String operator = null;
		
		while (iterator.get() != null) {
			
			
			// Node types other than these and OPERATOR are passed over.
			if((iterator.get().getType() == ExpressionTreeNodeType.OPERAND) ||  (iterator.get().getType() == ExpressionTreeNodeType.PARENTHESES) ||  (iterator.get().getType() == ExpressionTreeNodeType.ROOT) ){
				
				ArithmeticalResult result;
				
				// We decide the result to be an operand or a sub expression based on the iterator's current position
				if (iterator.get().isLeaf()){
				
					result = calculateArithmeticalResultFromOperandNode(iterator.get(), expression);
				
				} else {
					
					iterator.goDown();
					
					result = parseExpression(expression, null, iterator);
					
					iterator.goUp();
				}
				
				// An invalid operand or group result is not combined. It replaces the accumulated
				// value and ends the loop.
				if ((operator != null) && result.isValid()){
					result = calculateWithLeftAndRightValues(accumulatedResult, operator, result, expression);
				}
				
				accumulatedResult = result;
				
			} else if(iterator.get().getType() == ExpressionTreeNodeType.OPERATOR){
				operator = iterator.get().getToken();
			}

			// In every loop we move the iterator to the next sibling, usually the next field or an operator. 
			// When there are no more siblings, we have reached the end of the expression, therefore, we can break the loop and move forward				
			// When at least one of the partial results is invalid, we break the loop as well, because this will logically affect all next partial results
			if ((iterator.goToNextSibling() == false)|| (accumulatedResult.isValid() == false)) {
				break;
			}
		}
		
		// Nested groups receive no targetComponent, so only the final result of the whole
		// expression is formatted.
		if(accumulatedResult.isValid() && targetComponent != null){
			
			ExpressionValue expressionValue = accumulatedResult.getValue(); 
			
			String formattedValue = targetComponent.getFormattedResult(expressionValue.toString());
			// Overwrites the string form of the result in place.
			expressionValue.setStringValue(formattedValue);
		}
		
		return accumulatedResult;
	}

	private ArithmeticalResult calculateArithmeticalResultFromOperandNode(ExpressionTreeNode operandNode, ValueExpressionVO expression) {
		
		OperandParser operandParser = new OperandParser(getContext(), valueTaskExecutionManager);
		
		Operand operand = operandParser.parseOperand(operandNode.getToken(), expression);
		
		if (operand.getValue().isValid()) {
			
			ArithmeticalResult result = ArithmeticalResult.createValidResult(operand.getValue());
			
			// Blank values are converted into "0" when the expression requires it
			if(expression.mustConvertEmptyValuesToZero() && result.getValue().isBlankValue()){
				result = ArithmeticalResult.createValidResult(new ExpressionValue(null, "0"));
			}

			return result;
		} else {
			
			// An invalid operand makes this level invalid, using the operand's own message.
			return ArithmeticalResult.createInvalidResult(operand.createInvalidOperandMessage());
		}
	}
	
	
	/**
	 * Both sides are re-read from their string forms as constants. The blank-to-zero rule is
	 * passed on to the calculator.
	 */
	private ArithmeticalResult calculateWithLeftAndRightValues(	ArithmeticalResult leftResult, String operator, ArithmeticalResult rightResult, ValueExpressionVO expression){
		
		ArithmeticalCalculator arithmeticalCalculator = new ArithmeticalCalculator(getContext());

		ConstantOperand leftOperand = new ConstantOperand(leftResult.getValue().toString());
		ConstantOperand rightOperand = new ConstantOperand(rightResult.getValue().toString());

		return arithmeticalCalculator.calculate(leftOperand, operator, rightOperand, expression.mustConvertEmptyValuesToZero());
	}
}
