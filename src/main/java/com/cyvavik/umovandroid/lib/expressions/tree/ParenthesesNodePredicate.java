/*
 * Matches non-root nodes that have children, which getType classifies as parenthesized groups.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import expression.NodeMatcher;

public final class ParenthesesNodePredicate implements NodeMatcher {
	@Override
	public final boolean matches( ExpressionTreeNode node ) {
		return node.getType() == ExpressionTreeNodeType.PARENTHESES;
	}
}
