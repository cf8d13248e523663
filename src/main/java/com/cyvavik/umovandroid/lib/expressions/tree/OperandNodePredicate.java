/*
 * Matches leaves at even positions under their parent, which getType classifies as operands.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import expression.NodeMatcher;

public final class OperandNodePredicate implements NodeMatcher {
	@Override
	public final boolean matches( ExpressionTreeNode node ) {
		return node.getType() == ExpressionTreeNodeType.OPERAND;
	}
}
