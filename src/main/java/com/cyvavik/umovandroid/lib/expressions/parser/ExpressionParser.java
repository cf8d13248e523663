/*
 * Gathers the distinct field ids referenced by an expression's operands, and serves as the base
 * for the expression parsers, holding the Context and TaskExecutionManager they pass on to
 * OperandParser. The id lookup builds an ExpressionTree, parses every operand node and merges the
 * ids each operand reports, including those of nested operands.
 */
package com.cyvavik.umovandroid.lib.expressions.parser;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ExpressionParser {

	public final Context context;
	public final TaskExecutionManager taskExecutionManager;
	
	public ExpressionParser(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Duplicates collapse through the HashSet, so a field used twice yields one id, and the array
	 * order follows HashSet iteration rather than expression order; an expression with no field
	 * references returns an empty array.
	 */
	public long[] getFieldsIdsOnExpressionOperands(ExpressionVO expression) {
		
		Collection<Long> idsOfReferencedFieldsOnExpression = new HashSet<Long>();
		
		ExpressionTree expressionTree = new ExpressionTree(expression);
		List<ExpressionTreeNode> allTokens = expressionTree.getAllOperandNodes();
		OperandParser operandParser = new OperandParser(context, taskExecutionManager);
		
		for (ExpressionTreeNode token : allTokens) {
			
			Operand operand = operandParser.parseOperand(token.getToken(), expression);
			List<Long> fieldReferencedOnOperand = operand.getReferencedFieldIdsIncludingNestedOperands();
			
			// Operands that report null or an empty list add nothing, so they are skipped without
			// failing.
			if ((fieldReferencedOnOperand != null) && !(fieldReferencedOnOperand.isEmpty())) {
				
				for (Long fieldId : fieldReferencedOnOperand) {
					idsOfReferencedFieldsOnExpression.add(fieldId);
				}
				
			}
		}
		
		// The array is sized from the set before copying, so the loop fills every slot exactly
		// once while unboxing each Long.
		long[] fieldIDS = new long[idsOfReferencedFieldsOnExpression.size()];
		Iterator<Long> it = idsOfReferencedFieldsOnExpression.iterator();
		int index = 0;
		
		while (it.hasNext()) {
			fieldIDS[index] = it.next();
			index++;
		}
		
		return fieldIDS;
	}
}
