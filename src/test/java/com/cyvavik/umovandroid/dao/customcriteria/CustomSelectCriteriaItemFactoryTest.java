/*
 * Builds item queries with CustomSelectCriteriaItemFactory for a section with id 21 and mix 9, and
 * checks the SQL text for each typeLinkItems value. Value 0 joins SECTIONITEM on the section, 1
 * joins SECTIONITEMGROUP, 2 left-joins ADDITIONALITEMINFO, and 4 joins ITEMMIX filtered by the
 * mix, with any extra criteria appended after that filter. It also checks that a validation
 * expression naming a custom field that does not exist throws instead of yielding SQL.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The item query of a section follows the way the section links its items.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSelectCriteriaItemFactoryTest {

	/**
	 * All the other factory arguments are fixed, so only the link type and the criteria change the
	 * query text.
	 */
	private String sql(int typeLinkItems, Criteria criteria) {
		Section section = new Section();
		section.setId(21);
		section.setMixId(9);
		section.setTypeLinkItems(typeLinkItems);
		return CustomSelectCriteriaItemFactory.getInstance(RuntimeEnvironment.getApplication(), section, null, criteria,
				false, true, false, false, 0, false, null).toString();
	}

	@Test
	public void sectionLinkedByItemsReadsItsSectionItems() {
		String sql = sql(0, null);

		assertTrue(sql, sql.startsWith("SELECT DISTINCT I.*"));
		assertTrue(sql, sql.contains("from ITEM I, SECTIONITEM SI "));
		assertTrue(sql, sql.contains("SI.sectionId = 21 "));
	}

	@Test
	public void otherLinkTypesUseTheirOwnJoin() {
		assertTrue(sql(1, null).contains("from ITEM I, SECTIONITEMGROUP SIG "));

		// The criteria on I.id is placed inside "AND (" after the mix filter, so it narrows the
		// mix rather than replacing it.
		String mix = sql(4, new Criteria("I.id", 3L));
		assertTrue(mix, mix.contains("inner join ITEMMIX IM on IM.itemId = I.id "));
		assertTrue(mix, mix.contains("where IM.mixId = 9 AND ("));

		assertTrue(sql(2, null).contains("from ITEM I left join ADDITIONALITEMINFO AII"));
	}

	@Test
	public void aFilterOnACustomFieldThatIsNotHereIsNotReturnedAsSQL() {
		// With ~ set as the separator, the expression splits into its field reference, eq and 5,
		// and no such field exists for section 21.
		ValidationExpressionVO expression = new ValidationExpressionVO();
		expression.setExpression("$I{123456}~eq~5");
		expression.setExpressionSeparatorToken("~");
		expression.setNegativeOrPositiveSentence("V");
		Section section = new Section();
		section.setId(21);

		try {
			// A returned string fails the test with the SQL in its message. Only an
			// IllegalStateException caused by an IndexOutOfBoundsException counts as passing.
			String sql = new ValidationExpressionWhenShowItemsCriteria(RuntimeEnvironment.getApplication())
					.createValueStatementWithExpression(expression, TaskExecutionManager.getInstance(), section);
			fail("returned " + sql);
		} catch (IllegalStateException expected) {
			assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof IndexOutOfBoundsException);
		}
	}
}
