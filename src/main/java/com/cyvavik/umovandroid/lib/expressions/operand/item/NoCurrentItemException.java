package com.cyvavik.umovandroid.lib.expressions.operand.item;

/**
 * Raised when an item attribute is read while no item (or only the default item) is current.
 */
public class NoCurrentItemException extends Exception {

	public NoCurrentItemException() {
		super("There is no current item");
	}
}
