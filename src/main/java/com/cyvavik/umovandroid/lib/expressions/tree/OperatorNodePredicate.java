/*
 * Matches leaves at odd positions under their parent, which getType classifies as operators.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import expression.NodeMatcher;

public final class OperatorNodePredicate implements NodeMatcher {
	@Override
	public final boolean matches( ExpressionTreeNode node ) {
		return node.getType() == ExpressionTreeNodeType.OPERATOR;
	}
}
