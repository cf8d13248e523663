/*
 * A cursor over ExpressionTreeNode. goToNext moves in preorder: first child, then next sibling,
 * then the next sibling of the nearest ancestor that has one. Navigation methods return whether
 * they moved. next and nextSibling return the new node, or null while leaving current in place.
 * ExpressionTree repositions the cursor with goTo during parsing and rewriting.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

public class ExpressionTreeIterator {

	public ExpressionTreeNode current;
	
	public ExpressionTreeIterator( ExpressionTreeNode root ) {
		current = root;
	}
	
	public ExpressionTreeNode get() {
		return current;
	}

	public boolean goDown() {
		if( current != null && current.getChildren().size() > 0 ) {
			current = current.getChildren().get( 0 );
			return true;
		}
		
		return false;
	}
	
	public void goTo( ExpressionTreeNode node ) {
		current = node;
	}
	
	public boolean goToNext() {
		if( goDown() || goToNextSibling() ) return true;
		if( current == null ) return false;
		
		// Climb up until an ancestor with a following sibling is found
		ExpressionTreeNode auxNode = current;
		boolean success = false;
		// If no ancestor up to root has a following sibling, current is left unchanged and false
		// marks the end of the traversal.
		while( auxNode.getParent() != null ) {
			
			// Sibling position is found by a linear indexOf, which compares by identity because
			// nodes do not override equals.
			int currentIndex = auxNode.getParent().getChildren().indexOf( auxNode );
			if( currentIndex + 1 < auxNode.getParent().getChildren().size() ) {
				auxNode = auxNode.getParent().getChildren().get( currentIndex + 1 );
				success = true;
				break;
			}
			
			auxNode = auxNode.getParent();
		}
		
		if( success ) {
			current = auxNode;
			return true;
		}
		
		return false;
	}
	
	public boolean goToNextSibling() {
		if( current != null && current.getParent() != null ) {
			int index = current.getParent().getChildren().indexOf( current );
			int nextIndex = index + 1;
			if( nextIndex < current.getParent().getChildren().size() ) {
				current = current.getParent().getChildren().get( nextIndex );
				return true;
			}
		}

		return false;
	}
	
	public boolean goUp() {
		if( current != null && current.getParent() != null ) {
			current = current.getParent();
			return true;
		}
		return false;
	}
	
	public ExpressionTreeNode next() {
		if( goToNext() ) return current;
		else return null;
	}
	
	public ExpressionTreeNode nextSibling() {
		if( goToNextSibling() ) return current;
		else return null;
	}
}
