/*
 * A mutable n-ary tree node whose kind is derived from shape and position, not stored. No parent
 * means root, children mean a group, and a leaf is an operand at an even index or an operator at
 * an odd one. Tokens live on leaves: inserting a child clears the token, and setting a non-null
 * token discards the children.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import java.util.ArrayList;
import java.util.List;

public class ExpressionTreeNode {
	
	public ExpressionTreeNode parent;
	public ArrayList<ExpressionTreeNode> children;
	public String token;

	public ExpressionTreeNode() {
		super();
		children = new ArrayList<ExpressionTreeNode>();
	}

	private void insertChild( ExpressionTreeNode node, int position ) {
		// Clearing the token keeps a node from being both a group and a token holder.
		setToken( null );
		node.parent = this;
		children.add( position, node );
	}

	public ExpressionTreeNode addChild() {
		return insertChildAt( children.size() );
	}
	
	public List<ExpressionTreeNode> getChildren() {
		return children;
	}
	
	public ExpressionTreeNode getParent() {
		return parent;
	}
	
	public String getToken() {
		return token;
	}

	public ExpressionTreeNodeType getType() {
		if( parent == null ) return ExpressionTreeNodeType.ROOT;
		if( !isLeaf() ) return ExpressionTreeNodeType.PARENTHESES;
		// Leaves alternate: operands at even positions, operators at odd ones
		if( parent.children.indexOf( this ) % 2 == 0 ) return ExpressionTreeNodeType.OPERAND;
		return ExpressionTreeNodeType.OPERATOR;
	}
	
	public ExpressionTreeNode insertChildAt( int position ) {	
		ExpressionTreeNode node = new ExpressionTreeNode();
		
		insertChild( node, position );
		
		return node;
	}
	
	public boolean isLeaf() {
		return children.size() == 0;
	}

	public ExpressionTreeNode replaceChildrenWithNewBranch( int position, int numberOfNodes ) {
		ExpressionTreeNode currentNode = this;
		
		ExpressionTreeNode newBranch = currentNode.insertChildAt( position );
		// Inserting newBranch shifts the chosen nodes right by one, so selection starts at
		// position + 1. With [a,+,b,*,c], position 2 and count 3, this gives [a,+,N,b,*,c], then
		// moves b,*,c into N. A range past the end throws IndexOutOfBoundsException.
		ArrayList<ExpressionTreeNode> selection = new ArrayList<ExpressionTreeNode>( children.subList( position + 1, position + numberOfNodes + 1 ) );
		for( ExpressionTreeNode node : selection ) {
			// remove(Object) matches by identity here, since equals is not overridden.
			children.remove( node );
			newBranch.insertChild( node, newBranch.children.size() );
		}
		
		return newBranch;
	}

	public void setToken( String net ) {
		this.token = net;
		// A non-null token replaces the children with an empty list, turning the node into a leaf.
		if( net != null ) children = new ArrayList<ExpressionTreeNode>();
	}

	@Override
	public String toString() {
		
		// Leaves print their quoted token, and groups print their child count and contents, as in
		// { (3 children): [ "b" "*" "c" ] }.
		if( isLeaf() ) return token == null ? "null token" : "\"" + token + "\"";
		else {
			StringBuilder current = new StringBuilder();
			current.append( "{ (" + children.size() + " children): [ " );
			for( ExpressionTreeNode c : children ) current.append( c.toString() + " " );
			return current.append( "] }" ).toString();
		}
	}
}
