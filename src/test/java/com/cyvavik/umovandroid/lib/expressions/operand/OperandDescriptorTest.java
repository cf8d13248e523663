/*
 * Checks how OperandDescriptor.parse splits a $X{...} token into its type letter and
 * comma-separated arguments, and when it treats a token as a constant.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OperandDescriptorTest {

	@Test
	public void operandIsSplitIntoTypeAndArguments() {
		OperandDescriptor descriptor = OperandDescriptor.parse("$C{12,description,3,$F{7}}");

		assertEquals("C", descriptor.getType());
		// Arguments are counted from zero: 12, description, 3, $F{7}, so index 1 is description
		// and index 3 is the nested operand.
		assertEquals(4, descriptor.getArgs().size());
		assertEquals("description", descriptor.getArg(1));
		assertEquals("$F{7}", descriptor.getArg(3));
	}

	@Test
	public void commasInsideNestedOperandsDoNotSplit() {
		OperandDescriptor descriptor = OperandDescriptor.parse("$M{CUSTOMENTITY_MULTIPLE_FILTER,5,description,1eq$P{2,$F{9}}}");

		assertEquals("M", descriptor.getType());
		assertEquals(4, descriptor.getArgs().size());
		// The commas inside $P{2,$F{9}} stay in the fourth argument, so the split follows brace
		// nesting.
		assertEquals("1eq$P{2,$F{9}}", descriptor.getArg(3));
	}

	@Test
	public void textThatIsNoOperandIsAConstant() {
		OperandDescriptor list = OperandDescriptor.parse("[{\"id\":\"1\",\"value\":\"A\"}]");
		assertTrue(list.isConstant());
		assertEquals("[{\"id\":\"1\",\"value\":\"A\"}]", list.getArg(0));

		// A missing closing brace makes the token a constant as well.
		assertTrue(OperandDescriptor.parse("$F{12").isConstant());
		// A null token parses to a constant whose first argument is empty text.
		assertEquals("", OperandDescriptor.parse(null).getArg(0));
	}
}
