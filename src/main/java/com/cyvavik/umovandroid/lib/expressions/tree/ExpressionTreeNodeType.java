package com.cyvavik.umovandroid.lib.expressions.tree;

/**
 * What a node stands for, as given by ExpressionTreeNode.getType().
 */
public enum ExpressionTreeNodeType {
	ROOT,
	PARENTHESES,
	OPERAND,
	OPERATOR
}
