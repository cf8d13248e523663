/*
 * Evaluates value and validation expressions against a small in-memory task. setUp puts section 5
 * and item 7 on a fresh TaskExecutionManager and registers five answered fields through answer. It
 * then nests the answers under the section id and an item key. The value helper parses with
 * ValueExpressionParser and fails on an invalid result, while validate runs a validation of field
 * 10 through the ExpressionsController singleton and returns its flow. Tests that need more
 * answers call answer themselves before evaluating.
 */
package com.cyvavik.umovandroid.lib.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.parser.ValueExpressionParser;
import com.cyvavik.umovandroid.lib.expressions.result.ArithmeticalResult;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Value and validation expressions over the answers of the current activity, evaluated the way the
 * task execution screens call the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionsEngineTest {

	/**
	 * Every field and answer uses these ids, so each $F lookup goes through the same section and
	 * item keys.
	 */
	private static final long SECTION_ID = 5;
	private static final long ITEM_ID = 7;

	private Context context;
	private TaskExecutionManager manager;
	private final List<Field> fields = new ArrayList<>();
	/**
	 * Answers keyed by field id; this map is the innermost level of the nested lookup given to the
	 * manager.
	 */
	private final Map<Long, FieldHistorical> answers = new HashMap<>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		manager = new TaskExecutionManager();

		Section section = new Section();
		section.setId(SECTION_ID);
		manager.setCurrentSection(section);

		Item item = new Item();
		item.setId(ITEM_ID);
		manager.setCurrentItem(item);

		answer(10, "N", "Quantity", "4");
		answer(11, "N", "Price", "2.5");
		answer(12, "A", "City", "Porto Alegre");
		answer(13, "A", "Start", "00:01:00");
		answer(14, "A", "End", "00:02:30");

		manager.setCurrentActivityFields(fields);
		HashMap<String, Map<Long, FieldHistorical>> byItem = new HashMap<>();
		// The inner key comes from FieldHistoricalService for item 7 with grouping duplicate 0, so
		// any lookup built the same way finds these answers.
		byItem.put(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(ITEM_ID, 0), answers);
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> bySection = new HashMap<>();
		bySection.put(SECTION_ID, byItem);
		manager.setCurrentFieldHistoricals(bySection);
	}

	private void answer(long fieldId, String type, String description, String value) {
		Field field = new Field();
		field.setId(fieldId);
		field.setSectionId(SECTION_ID);
		field.setFieldType(type);
		// Every field starts with list type U; the multiple-list test switches its field to M.
		field.setListType("U");
		field.setDescription(description);
		fields.add(field);

		FieldHistorical historical = new FieldHistorical();
		historical.setFieldId(fieldId);
		historical.setItemId(ITEM_ID);
		historical.setValue(value);
		answers.put(fieldId, historical);
	}

	private String value(String expression) {
		ValueExpressionVO vo = new ValueExpressionVO();
		vo.setExpression(expression);
		vo.setExpressionSeparatorToken("~");
		ArithmeticalResult result = new ValueExpressionParser(context, manager).parseExpression(vo, null);
		// If the result is invalid, the test fails with the parser's own message, so the reason
		// shows up instead of a null value.
		assertTrue(result.getMessage(), result.isValid());
		return result.getValue().toString();
	}

	private ExpressionsFlow validate(String expression) {
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression(expression);
		vo.setExpressionSeparatorToken("~");
		vo.setNegativeOrPositiveSentence("F");
		// A validation of field 10, run after it is filled, that warns when false.
		vo.setObjectType(3);
		vo.setObjectId(10);
		vo.setMoment(2);
		vo.setWhatDoIfReturnsFalse(ValidationExpressionVO.IF_FALSE_MUST_SHOW_WARNING);
		vo.setValidationMessage("Quantity is too high");
		return ExpressionsController.getInstance(context).executeValidationExpression(vo, manager);
	}

	@Test
	public void valueExpressionComputesOverFieldAnswers() {
		// Operators apply left to right: 4 * 2.5 = 10.0, and adding 1 gives 11.0.
		assertEquals("11.0", value("$F{10}~*~$F{11}~+~1"));
		// The .. operator concatenates: Porto Alegre, then /, then the answer 4 give Porto
		// Alegre/4, with the whole number printed without a decimal part.
		assertEquals("Porto Alegre/4", value("$F{12}~..~/~..~$F{10}"));
	}

	@Test
	public void validationExpressionPassesOrWarnsWithItsMessage() {
		// 4 <= 4 holds, and Porto Alegre contains alegre even though the case differs, so the
		// whole and is true and the flow is 1.
		assertEquals(1, validate("$F{10}~leeq~4~and~$F{12}~contains~alegre").getFlow());

		// 4 > 2.5 holds but Porto Alegre does not equal Recife, so the and fails and flow 2
		// carries the configured warning message.
		ExpressionsFlow warning = validate("$F{10}~gr~$F{11}~and~$F{12}~eq~Recife");
		assertEquals(2, warning.getFlow());
		assertEquals("Quantity is too high", warning.getMessage());
	}

	@Test
	public void operatorsAreAppliedLeftToRightUnlessGroupedByParentheses() {
		// There is no precedence, so this is (2 + 3) * 4 = 20; the parentheses give 2 + 12 = 14.
		assertEquals("20", value("2~+~3~*~4"));
		assertEquals("14", value("2~+~(~3~*~4~)"));
	}

	@Test
	public void divisionByZeroGivesABlankValue() {
		// 4 / 0 gives a valid result whose value is empty text, not infinity.
		assertEquals("", value("$F{10}~/~0"));
	}

	@Test
	public void timesAndDurationsAreSubtracted() {
		// Start minus End is 00:01:00 - 00:02:30 = -90 seconds, written as a signed -00:01:30.
		assertEquals("-00:01:30", value("$F{13}~-~$F{14}"));
		// Times typed as constants subtract to minutes: 10:30 - 08:45 = 105.
		assertEquals("105", value("10:30~-~08:45"));
	}

	@Test
	public void textInAnArithmeticOperationIsInvalid() {
		ValueExpressionVO vo = new ValueExpressionVO();
		vo.setExpression("$F{12}~-~1");
		vo.setExpressionSeparatorToken("~");
		// Subtracting 1 from the text answer Porto Alegre gives an invalid result, not a blank
		// value.
		assertFalse(new ValueExpressionParser(context, manager).parseExpression(vo, null).isValid());
	}

	@Test
	public void incompleteOrUnknownValidationsAreReportedAsErrors() {
		// A missing right operand, the unknown operand type Z and the unknown operator xor each
		// give flow 3.
		assertEquals(3, validate("$F{10}~gr").getFlow());
		assertEquals(3, validate("$Z{1}~eq~1").getFlow());
		assertEquals(3, validate("$F{10}~gr~1~xor~$F{11}~gr~1").getFlow());
	}

	@Test
	public void daysAreCalendarDaysAcrossADaylightSavingChange() {
		TimeZone zone = TimeZone.getDefault();
		// In New York, clocks go back on 2021-11-07 and forward on 2021-03-14, so those days last
		// 25 and 23 hours. Adding or subtracting one day must still land on the next or previous
		// calendar date, and the difference across the spring change is still 1.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals("2021-11-08", value("2021-11-07~+~1"));
			assertEquals("2021-03-14", value("2021-03-15~-~1"));
			assertEquals("1", value("2021-03-15~-~2021-03-14"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void documentChecksOutsideAFieldValidationAreReportedAsErrors() {
		// Each document check, evaluated in a section validation, must give flow 3, the same flow
		// the malformed expressions give.
		for (String function : new String[] {"CNPJ", "CPF", "CTE", "CHECKER_DIGIT"}) {
			ValidationExpressionVO vo = new ValidationExpressionVO();
			vo.setExpression("$M{" + function + "}~eq~1");
			vo.setExpressionSeparatorToken("~");
			vo.setNegativeOrPositiveSentence("F");
			// A validation of the section, not of a field.
			vo.setObjectType(2);
			vo.setObjectId(SECTION_ID);
			vo.setMoment(2);
			vo.setWhatDoIfReturnsFalse(ValidationExpressionVO.IF_FALSE_MUST_SHOW_WARNING);
			assertEquals(function, 3, ExpressionsController.getInstance(context).executeValidationExpression(vo, manager).getFlow());
		}
	}

	@Test
	public void aDocumentKeyEndingInALetterFailsTheCteCheck() {
		// A key whose last character is a letter; as a validation of field 15, the CTE check runs
		// and fails, giving the warning flow and message instead of flow 3.
		answer(15, "A", "CTe key", "4321000000000000000000000000000000000000000X");
		ValidationExpressionVO vo = new ValidationExpressionVO();
		vo.setExpression("$M{CTE}~eq~1");
		vo.setExpressionSeparatorToken("~");
		vo.setNegativeOrPositiveSentence("F");
		vo.setObjectType(3);
		vo.setObjectId(15);
		vo.setMoment(2);
		vo.setWhatDoIfReturnsFalse(ValidationExpressionVO.IF_FALSE_MUST_SHOW_WARNING);
		vo.setValidationMessage("Invalid key");

		ExpressionsFlow flow = ExpressionsController.getInstance(context).executeValidationExpression(vo, manager);

		assertEquals(2, flow.getFlow());
		assertEquals("Invalid key", flow.getMessage());
	}

	@Test
	public void aLaterFailingExpressionWithoutAFinalizeFlagKeepsTheFinalizeRequest() {
		ValidationExpressionVO finalizeTask = new ValidationExpressionVO();
		finalizeTask.setExpression("$F{10}~gr~5");
		finalizeTask.setExpressionSeparatorToken("~");
		finalizeTask.setNegativeOrPositiveSentence("F");
		finalizeTask.setObjectType(1);
		// Both expressions are false for Quantity 4, because 4 > 5 and 4 > 6 both fail.
		finalizeTask.setWhatDoIfReturnsFalse(ValidationExpressionVO.IF_FALSE_SHOULD_FINALIZE_TASK);
		// A section expression with the same object id and code 2, which for a section hides an item.
		ValidationExpressionVO hideItem = new ValidationExpressionVO();
		hideItem.setExpression("$F{10}~gr~6");
		hideItem.setExpressionSeparatorToken("~");
		hideItem.setNegativeOrPositiveSentence("F");
		hideItem.setObjectType(2);
		hideItem.setWhatDoIfReturnsFalse(ValidationExpressionVO.IF_FALSE_HIDE_ITEM);

		// The finalize request from the first false expression survives the second false one,
		// whose flag hides an item instead, so the combined flow is 8.
		assertEquals(8, ExpressionsController.getInstance(context)
				.executeExpressionForFinalizeTaskOrActivityTask(Arrays.asList(finalizeTask, hideItem), manager).getFlow());
	}

	@Test
	public void aMultipleListAnswerGivesItsIdsSeparatedByCommas() {
		answer(16, "L", "Tools", "");
		// answer registers the field as U, so its list type is switched to M before the list value
		// is set.
		fields.get(fields.size() - 1).setListType("M");
		answers.get(16L).setListValue(Arrays.asList(new SimpleModel("7", "Hammer", ""), new SimpleModel("9", "Saw", "")));

		// The ids of the list values, 7 and 9, are joined with a comma; the answer's empty text
		// value plays no part.
		assertEquals("7,9", value("$F{16}"));
	}
}
