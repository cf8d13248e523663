/*
 * Checks how ExpressionTree splits an expression on its separator into operand and operator nodes,
 * nests parenthesised groups, and can optionally group * and / into their own branches under + and
 * -.
 */
package com.cyvavik.umovandroid.lib.expressions.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;

import org.junit.Test;

public class ExpressionTreeTest {

	@Test
	public void validationExpressionIsSplitIntoOperandsAndOperators() {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression("$F{10}~gr~5~and~$I{description}~contains~abc");
		vo.setExpressionSeparatorToken("~");

		ExpressionTree tree = new ExpressionTree(vo);

		// There are four operands ($F{10}, 5, $I{description}, abc) and three operators (gr, and,
		// contains), so and is the operator at index 1.
		assertEquals(4, tree.getAllOperandNodes().size());
		assertEquals("$F{10}", tree.getAllOperandNodes().get(0).getToken());
		assertEquals(3, tree.getAllOperatorNodes().size());
		assertEquals("and", tree.getAllOperatorNodes().get(1).getToken());
		assertFalse(tree.hasParentheses());
	}

	@Test
	public void multiplicationAndDivisionAreGroupedBeforeAdditionWhenAsked() {
		// The third argument, true, turns on the grouping of * and /.
		ExpressionTree tree = new ExpressionTree("2~+~3~*~4~-~8~/~2", "~", true);

		// 2 + (3 * 4) - (8 / 2)
		assertEquals("{ (5 children): [ \"2\" \"+\" { (3 children): [ \"3\" \"*\" \"4\" ] } \"-\" "
				+ "{ (3 children): [ \"8\" \"/\" \"2\" ] } ] }", tree.root.toString());
	}

	@Test
	public void withoutPriorityReplacementTheSiblingsStayFlat() {
		// The two-argument constructor does no grouping, so all five tokens stay direct children
		// of the root.
		ExpressionTree tree = new ExpressionTree("2~+~3~x~4", "~");

		assertEquals(5, tree.root.getChildren().size());
		assertFalse(tree.hasParentheses());
	}

	@Test
	public void parenthesesOpenANestedBranch() {
		ExpressionTree tree = new ExpressionTree("(~1~+~2~)~*~3", "~");

		// The group holds 1, + and 2 as its three children, and the root continues with * and 3
		// after it.
		ExpressionTreeNode group = tree.root.getChildren().get(0);
		assertEquals(ExpressionTreeNodeType.PARENTHESES, group.getType());
		assertEquals(3, group.getChildren().size());
		assertEquals(ExpressionTreeNodeType.OPERATOR, tree.root.getChildren().get(1).getType());
		assertTrue(tree.hasParentheses());
	}

	@Test
	public void anUnmatchedClosingParenthesisIsIgnored() {
		// The stray ) is dropped, which leaves 1, + and 2 as the root's children.
		ExpressionTree tree = new ExpressionTree("1~)~+~2", "~");

		assertEquals(3, tree.root.getChildren().size());
		assertEquals("+", tree.root.getChildren().get(1).getToken());
	}
}
