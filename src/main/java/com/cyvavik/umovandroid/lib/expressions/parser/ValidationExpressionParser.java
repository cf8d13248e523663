/*
 * Evaluates a validation expression tree to a BooleanResult by walking sibling nodes from left to
 * right. Each comparison is either a leaf triplet (left operand, operator, right operand) or a
 * parenthesised group evaluated by recursion. The walk chains each result onto the accumulated one
 * through the operator node between them. While walking, per-comparison messages are collected
 * into a shared list, but only when the expression has no custom message. After the walk, the
 * public entry point sets the final message only on valid results.
 */
package com.cyvavik.umovandroid.lib.expressions.parser;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.BooleanCalculator;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.lib.expressions.ValidationExpressionMessageGenerator;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNodeType;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ValidationExpressionParser extends ExpressionParser{

	public final TaskExecutionManager validationTaskExecutionManager;
	
	public ValidationExpressionParser(Context context,
			TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
		validationTaskExecutionManager = taskExecutionManager;
	}

	public BooleanResult parseExpression(ValidationExpressionVO expression) {
		
		ExpressionLog log = new ExpressionLog(expression);
		
		log.beginExecution();
		
		ExpressionTree expressionTree = new ExpressionTree(expression);

		List<String> operandMessages = new ArrayList<String>();
		// The walk fills operandMessages in evaluation order, and the generator then turns it into
		// the final message.
		BooleanResult result =  parseExpression(expression, expressionTree.createIterator(), operandMessages);
		
		// We only generate the final message if the result is valid
		if(result.isValid()){
			
			if(mustUseGeneratedMessage(expression)){
				result.setMessage(new ValidationExpressionMessageGenerator(getContext()).generateFinalMessage(expression, result, new Vector<String>(operandMessages)));
			}
			else{
				result.setMessage(expression.getValidationMessage());
			}
		}
		
		log.endExecution();
		
		return result;
	}

	/**
	 * The accumulator starts as valid true, but the first comparison replaces it instead of being
	 * combined with it. For siblings x = 1 AND y > 2, the triplet reads x, = and 1. The loop then
	 * reaches AND, moves to y, evaluates y > 2 and combines the two results.
	 */
	private BooleanResult parseExpression(ValidationExpressionVO expression, ExpressionTreeIterator iterator, List<String> operandMessages) {
	
		BooleanResult accumulatedResult = BooleanResult.createValidResult(true);
		
		BooleanCalculator booleanCalculator = new BooleanCalculator(getContext());
		
		while (iterator.get() != null) {
			
			if (iterator.get().getType() == ExpressionTreeNodeType.OPERATOR) {
				
				String operator = iterator.get().getToken();
				BooleanResult result;
				
				// An operator with no following sibling, as in a trailing AND, gives an
				// incomplete-expression invalid result.
				if (iterator.goToNextSibling()) {
					result = parseValidationExpressionComparassion(expression, iterator, operandMessages);
				
					// An invalid right side is not combined; it becomes the accumulated result
					// with its own message, which then stops the loop.
					if (result.isValid())
						result = booleanCalculator.calculateBooleanOperation(accumulatedResult, operator, result);
					
				} else {
					result = BooleanResult.createInvalidResult(LanguageService.getValue(getContext(), "expressions.messages.incompleteExpression"));
				}
				
				accumulatedResult = result;
				
			} else {
				accumulatedResult = parseValidationExpressionComparassion(expression, iterator, operandMessages);
			}
			
			// The loop stops at the last sibling or at the first invalid result, so later
			// comparisons are never evaluated.
			if (!iterator.goToNextSibling() || !accumulatedResult.isValid()) {
				break;
			}
		}

		return accumulatedResult;
	}

	/**
	 * A leaf marks the start of a triplet, while a node with children is a group.
	 */
	private BooleanResult parseValidationExpressionComparassion(ValidationExpressionVO expression, ExpressionTreeIterator iterator, List<String> operandMessages) {
		
		if (iterator.get().isLeaf())
			return parseValidationExpressionTriplet(expression, iterator, operandMessages);
		else
			return parseValidationExpressionParentheses(expression, iterator, operandMessages);
	}

	private BooleanResult parseValidationExpressionParentheses( ValidationExpressionVO expression, ExpressionTreeIterator expressionTreeIterator, List<String> operandMessage) {
		
		// goDown and goUp must stay paired so that the caller's loop resumes among the group
		// node's siblings.
		expressionTreeIterator.goDown();
		
		BooleanResult result = parseExpression(expression, expressionTreeIterator, operandMessage);
		
		expressionTreeIterator.goUp();
		
		return result;
	}

	private BooleanResult parseValidationExpressionTriplet(	ValidationExpressionVO expression, ExpressionTreeIterator iterator, List<String> operandMessages) {
		
		OperandParser operandParser = new OperandParser(getContext(), validationTaskExecutionManager);
		BooleanCalculator booleanCalculator = new BooleanCalculator(getContext());
		ValidationExpressionMessageGenerator messageGenerator = new ValidationExpressionMessageGenerator(getContext());
		
		// The three nodes are read with successive next() calls, so the iterator ends on the right
		// operand. A missing right side, as in x =, makes the later null check return incomplete.
		ExpressionTreeNode leftOperandToken = iterator.get();
		ExpressionTreeNode operatorToken = iterator.next();
		ExpressionTreeNode rightOperandToken = iterator.next();
		
		if((leftOperandToken != null) && (operatorToken != null) && (rightOperandToken != null)){
		
			Operand leftOperand = operandParser.parseOperand(leftOperandToken.getToken(), expression);
			String operator = operatorToken.getToken();
			Operand rightOperand = operandParser.parseOperand(rightOperandToken.getToken(), expression);
			
			// This has to run before message generation, because the flags it sets are read when
			// the message is chosen.
			setMustUseComparsionWithFieldAndItemsOnFinishActivity(expression, leftOperand, rightOperand);
			
			BooleanResult triplerResult = booleanCalculator.calculate(	leftOperand,  operator,	rightOperand);
			
			if(mustUseGeneratedMessage(expression)){
				
				// When either operand is flagged, a fixed resource string is added instead of a
				// message generated from the comparison.
				if((leftOperand.isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands() ) || (rightOperand.isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands())){
					operandMessages.add(getContext().getString(R.string.operandBeingExecutedOnFinishWhenResultIsFalse));
				}
				else{
					operandMessages.add(messageGenerator.generateMessage(expression, leftOperand, operator, rightOperand, triplerResult));
				}
			}
			
			return triplerResult;
		}
		else{
			return BooleanResult.createInvalidResult(LanguageService.getValue(getContext(), "expressions.messages.incompleteExpression"));
		}
	
	}
	
	/**
	 * Flags both operands only at the finish-activity moment, and only when one side is a
	 * FieldOperand and the other an ItemOperand, in either order; every other pairing is left
	 * unchanged.
	 */
	private void setMustUseComparsionWithFieldAndItemsOnFinishActivity(ValidationExpressionVO expression, Operand leftOperand, Operand rightOperand){
		
		if(expression.isExpressionFromActivityAndMomentIsOnFinishActivity()){
			
			if( (leftOperand instanceof FieldOperand) && (rightOperand instanceof ItemOperand)){
				
				leftOperand.setOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands(true);
				rightOperand.setOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands(true);
				
			}else if((leftOperand instanceof ItemOperand) && (rightOperand instanceof FieldOperand)){
				
				leftOperand.setOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands(true);
				rightOperand.setOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands(true);
				
			}
		}
		
		
	}
	
	private boolean mustUseGeneratedMessage(ValidationExpressionVO expression){
		// A null, empty or whitespace-only custom message means the generated message is used.
		return (expression.getValidationMessage() == null) || (expression.getValidationMessage().trim().length() == 0);
	}
}
