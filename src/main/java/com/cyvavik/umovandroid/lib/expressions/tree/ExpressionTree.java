/*
 * Builds a tree from a flat expression string by splitting it on one separator character. A "("
 * token opens a nested node, a ")" token climbs back out, and every other token becomes a leaf.
 * Parsing runs in the constructor with a single iterator whose position marks the node currently
 * receiving tokens. Afterwards the tree can group priority operators with their two operands into
 * sub-branches. It can also be searched with NodeMatcher predicates for operand, operator or group
 * nodes.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import com.cyvavik.umovandroid.lib.expressions.operator.OperatorTypes;
import com.cyvavik.umovandroid.lib.vo.ExpressionVO;

import expression.NodeMatcher;
import expression.ConnectRequest;

import java.util.ArrayList;
import java.util.List;

public class ExpressionTree {
	
	public ExpressionTreeNode root;
	
	public ExpressionTree( ExpressionVO vo ) {
		this( vo.getExpression(), vo.getExpressionSeparatorToken() );
	}
	
	public ExpressionTree( String expression, String separatorToken ) {
		this( expression, separatorToken, false );
	}
	
	public ExpressionTree( String expression, String separatorToken, boolean replacePriorityOperators ) {
		parseString( expression, separatorToken, replacePriorityOperators );
	}

	private void parseString( String expression, String separatorToken, boolean replacePriorityOperators ) {
		root = new ExpressionTreeNode();
		
		ExpressionTreeIterator iterator = createIterator();
		StringBuilder currentToken = new StringBuilder();
		// Only the first character of the separator is used, and an empty separator throws
		// StringIndexOutOfBoundsException.
		char separatorChar = separatorToken.charAt( 0 );
		char c;
		for( int i = 0; i < expression.length(); i++ ) {
			c = expression.charAt( i );
			// Consecutive separators flush an empty buffer, which becomes a leaf with an
			// empty-string token.
			if( c == separatorChar ) {
				processCurrentBuffer( currentToken, iterator );
				currentToken = new StringBuilder();
			}
			else currentToken.append( c );
		}
		
		// The last token has no trailing separator, so it is flushed after the loop; for example
		// "a;+;b" with ";" gives root leaves "a", "+", "b".
		processCurrentBuffer( currentToken, iterator );
		
		if( replacePriorityOperators ) replacePriorityOperationsWithNewBranches();
	}
	
	private void processCurrentBuffer( StringBuilder buffer, ExpressionTreeIterator iterator ) {
		String token = buffer.toString();

		if( token.equals( "(" ) ) {
			// The new group node has no children yet, so goDown does not move and the iterator
			// stays on the group; the following tokens are appended beneath it.
			iterator.goTo( iterator.get().addChild() );
			iterator.goDown();
		}
		else if( token.equals( ")" ) ) {
			// Returns to the enclosing node; at root level goUp fails and the iterator stays on
			// root.
			iterator.goUp();
		}
		else iterator.get().addChild().setToken( token );
	}
	
	private void replaceOperationWithNewBranch( ConnectRequest replacer ) {
		ExpressionTreeIterator iterator = createIterator();
		iterator.goDown();

		ExpressionTreeNode node;
		
		while( iterator.get() != null ) {
			
			node = iterator.get();
			
			// A parent with exactly three children already holds a single operation, so only
			// longer sequences are split.
			if( node.getType() == ExpressionTreeNodeType.OPERATOR && OperatorTypes.isPriorityOperator( node.getToken() ) && node.getParent().getChildren().size() > 3 ) {
				
				int index = node.getParent().getChildren().indexOf( node );
				// Wraps left operand, operator and right operand into one branch and moves the
				// iterator onto it. For [a,+,b,*,c], "*" at index 3 gives [a,+,{b,*,c}]. The walk
				// then enters the branch, where "*" now has three siblings and is left alone.
				if( index > 0 && index < node.getParent().getChildren().size() - 1 ) iterator.goTo( node.getParent().replaceChildrenWithNewBranch( index - 1, 3 ) );
			}
			
			if( !iterator.goToNext() ) break;
		}
	}
	
	/**
	 * Walks the whole tree in preorder, starting at root. Root's type is ROOT, which none of the
	 * three predicates match.
	 */
	private List<ExpressionTreeNode> searchNodes( NodeMatcher nodeMatcher ) {
		List<ExpressionTreeNode> result = new ArrayList<ExpressionTreeNode>();
		
		ExpressionTreeIterator i = createIterator();
		ExpressionTreeNode node = i.get();
		
		while( node != null ) {
			if( nodeMatcher.matches( node ) ) result.add( node );
			node = i.next();
		}
		
		return result;
	}
	
	public ExpressionTreeIterator createIterator() {
		return new ExpressionTreeIterator( root );
	}
	
	public List<ExpressionTreeNode> getAllOperandNodes() {
		return searchNodes( new OperandNodePredicate() );
	}

	public List<ExpressionTreeNode> getAllOperatorNodes() {
		return searchNodes( new OperatorNodePredicate() );
	}
	
	public boolean hasParentheses() {
		// True when any non-root node has children, which means a "(" group received at least one
		// token.
		return searchNodes( new ParenthesesNodePredicate() ).size() > 0;
	}
	
	public void replacePriorityOperationsWithNewBranches() {
		replaceOperationWithNewBranch( new PriorityOperationReplacer() );
	}
}
