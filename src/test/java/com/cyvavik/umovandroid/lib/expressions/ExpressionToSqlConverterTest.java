/*
 * Tests the converter that turns a list filter over custom entity entries into SQL where-clause
 * fragments. One helper builds the filter with the "~" separator and sentence flag F, and another
 * builds the converter over an empty field list. Each test first asks whether the expression can
 * be converted and then reads back the fragments.
 */
package com.cyvavik.umovandroid.lib.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list filter expression over custom entity entries turned into SQL where-clause parts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionToSqlConverterTest {

	private ValidationExpressionVO filter(String expression) {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression(expression);
		vo.setExpressionSeparatorToken("~");
		// With F the operators keep their meaning; the test with V shows them inverted.
		vo.setNegativeOrPositiveSentence("F");
		return vo;
	}

	private ExpressionToSqlConverter converter() {
		TaskExecutionManager manager = new TaskExecutionManager();
		// These expressions use only $C operands, so an empty list of activity fields is enough
		// here.
		manager.setCurrentActivityFields(Collections.<Field>emptyList());
		return new ExpressionToSqlConverter(RuntimeEnvironment.getApplication(), manager);
	}

	@Test
	public void listFilterBecomesWhereClauseParts() {
		// The apostrophe in O'Neil checks that quotes are doubled, and the value 7 checks that a
		// number-like value is still quoted.
		ValidationExpressionVO vo = filter("$C{3,description}~eq~O'Neil~and~$C{3,alternativeId}~neq~7");
		ExpressionToSqlConverter converter = converter();

		assertTrue(converter.canConvertExpressionToSQLWhereClause(vo, ExpressionToSqlDynamicDataType.CUSTOMENTITY));
		ArrayList<String> parts = converter.convertExpressionToSQLWhereClause(vo, ExpressionToSqlDynamicDataType.CUSTOMENTITY);

		// Each comparison becomes one part that also restricts to entity 3, and the joining
		// operator is its own part between them: 2 comparisons plus 1 operator give 3 parts.
		assertEquals(3, parts.size());
		assertEquals("CustomEntityEntry.CUSTOMENTITYID = 3 and CustomEntityEntry.DESCRIPTION = 'O''Neil'", parts.get(0));
		assertEquals(" and ", parts.get(1));
		assertEquals("CustomEntityEntry.CUSTOMENTITYID = 3 and CustomEntityEntry.ALTERNATIVEID <> '7'", parts.get(2));
	}

	@Test
	public void positiveSentenceNegatesTheOperators() {
		ValidationExpressionVO vo = filter("$C{3,description}~eq~A");
		vo.setNegativeOrPositiveSentence("V");

		List<String> parts = converter().convertExpressionToSQLWhereClause(vo, ExpressionToSqlDynamicDataType.CUSTOMENTITY);

		assertEquals("CustomEntityEntry.CUSTOMENTITYID = 3 and CustomEntityEntry.DESCRIPTION <> 'A'", parts.get(0));
	}

	@Test
	public void expressionsWithParenthesesOrUnknownOperatorsAreNotConverted() {
		ExpressionToSqlConverter converter = converter();

		// A parenthesised group and the unsupported like operator each make the expression
		// unconvertible.
		assertFalse(converter.canConvertExpressionToSQLWhereClause(filter("(~$C{3,description}~eq~A~)~and~$C{3,description}~eq~B"), ExpressionToSqlDynamicDataType.CUSTOMENTITY));
		assertFalse(converter.canConvertExpressionToSQLWhereClause(filter("$C{3,description}~like~A"), ExpressionToSqlDynamicDataType.CUSTOMENTITY));
	}
}
