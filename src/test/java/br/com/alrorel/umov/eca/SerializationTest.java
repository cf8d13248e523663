/*
 * Writes an InputContext through InputContextXmlSerializer and reads result XML through
 * ParserResult. The writing tests fill a context with nested parts and compare an exact substring,
 * which fixes both the element order and the omission of unset fields. The reading tests check
 * parsed fields and the raw content kept on the Result. They also check the MalformedXmlException
 * raised for trailing text or for list data without internal values.
 */
package br.com.alrorel.umov.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.alrorel.umov.eca.connector.context.input.Activity;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.CustomField;
import br.com.alrorel.umov.eca.connector.context.input.CustomFieldValue;
import br.com.alrorel.umov.eca.connector.context.input.EventParameterEntry;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.MobileAppearance;
import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.input.SectionField;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.MalformedXmlException;
import br.com.alrorel.umov.eca.serialization.ParserResult;
import br.com.alrorel.umov.eca.serializer.InputContextXmlSerializer;

import java.util.Arrays;

import org.junit.Test;

/** The input context written as XML, and result XML read back. */
public class SerializationTest {

	@Test
	public void writesEveryPartInItsOrder() {
		// Each part sets only a few fields, and the expected XML shows unset fields left out
		// rather than written empty.
		InputContext context = EcaTestSupport.context();
		context.getEvent().addEventParameter(new EventParameterEntry("k", "v"));
		Agent agent = new Agent();
		agent.setId(Long.valueOf(9));
		agent.setName("Ana");
		// A yyyy-mm-dd date, so the agent passes the format check and is written as given.
		agent.setRecordDate1("2021-03-05");
		CustomField customField = new CustomField();
		customField.setId(Long.valueOf(4));
		CustomFieldValue value = new CustomFieldValue();
		value.setInternalValue("i");
		customField.setCustomFieldValues(Arrays.asList(value));
		agent.setCustomFields(Arrays.asList(customField));
		context.setAgent(agent);
		ServiceLocal local = new ServiceLocal();
		local.setId(Long.valueOf(5));
		// The expected XML writes the accountable agent as just its id, 9, not as a nested agent.
		local.setAccountable(agent);
		context.setServiceLocal(local);
		Schedule schedule = new Schedule();
		schedule.setId(Long.valueOf(6));
		// A valid hh:mm 24H hour, unlike the 24:00 that RulesTest expects to be rejected.
		schedule.setHour("23:59");
		context.setSchedule(schedule);
		ActivityHistorical historical = new ActivityHistorical();
		historical.setId(Long.valueOf(8));
		Activity activity = new Activity();
		activity.setId(Long.valueOf(2));
		historical.setActivity(activity);
		ActivityHistoryItem item = new ActivityHistoryItem();
		SectionField field = new SectionField();
		// A type D field with a yyyy-mm-dd value, which the expected XML shows written unchanged.
		field.setType("D");
		item.setSectionField(field);
		item.setValue("2021-12-31");
		historical.setActivityHistoryItems(Arrays.asList(item));
		context.setHistoricals(Arrays.asList(historical));
		MobileAppearance appearance = new MobileAppearance();
		appearance.setIconColor("#fff");
		context.setMobileAppearance(appearance);

		// The expected XML follows the closed event with agent, service local, schedule,
		// historicals and mobile appearance, in that order.
		String xml = new InputContextXmlSerializer(EcaTestSupport.connector('1'), context).serialize();

		assertTrue(xml, xml.contains("<eventParameters><eventParameter><key>k</key><value>v</value></eventParameter></eventParameters></event>"
				+ "<agent><id>9</id><name>Ana</name><recordDate1>2021-03-05</recordDate1>"
				+ "<customFields><customField><id>4</id><customFieldValues><customFieldValue><internalValue>i</internalValue>"
				+ "</customFieldValue></customFieldValues></customField></customFields></agent>"
				+ "<serviceLocal><id>5</id><accountable>9</accountable></serviceLocal>"
				+ "<schedule><id>6</id><hour>23:59</hour></schedule>"
				+ "<historicals><activityHistorical><id>8</id><activity><id>2</id></activity><activityHistoryItems>"
				+ "<activityHistoryItem><sectionField><type>D</type></sectionField><value>2021-12-31</value></activityHistoryItem>"
				+ "</activityHistoryItems></activityHistorical></historicals>"
				+ "<mobileAppearance><iconColor>#fff</iconColor></mobileAppearance></context>"));
	}

	@Test
	public void readsAResultAndRejectsTextAfterIt() throws Exception {
		Result result = new ParserResult().parse(EcaTestSupport.RESULT_XML);
		assertEquals("X", result.getType());
		assertEquals("Blue", result.getEntries().get(0).getValue());
		// The parser keeps the whole input text as the result's content.
		assertEquals(EcaTestSupport.RESULT_XML, result.getContent());

		try {
			// An extra element after the closing result element must be rejected.
			new ParserResult().parse("<result><code>200</code></result><more/>");
			// AssertionError is not a MalformedXmlException, so if parse accepted the text, this
			// error escapes the catch and fails the test.
			throw new AssertionError("trailing element accepted");
		} catch (MalformedXmlException e) {
			assertTrue(e.getMessage().startsWith("XML de retorno do conector com conteudo inesperado"));
		}
	}

	@Test(expected = MalformedXmlException.class)
	public void listDataNeedsInternalValues() throws Exception {
		// The data type becomes L while its single value entry has a value but no internal value,
		// which must make the parse fail.
		new ParserResult().parse(EcaTestSupport.RESULT_XML.replace("<dataType>A</dataType>", "<dataType>L</dataType>"));
	}

	@Test
	public void historyItemsWithoutAFieldTypeAreWritten() {
		InputContext context = EcaTestSupport.context();
		ActivityHistorical historical = new ActivityHistorical();
		historical.setId(Long.valueOf(8));
		// One item has a section field with an id but no type, and the other has no section field.
		// Both are expected in the output, with the section field element left out for the second.
		ActivityHistoryItem untyped = new ActivityHistoryItem();
		SectionField field = new SectionField();
		field.setId(Long.valueOf(3));
		untyped.setSectionField(field);
		untyped.setValue("x");
		ActivityHistoryItem noField = new ActivityHistoryItem();
		noField.setValue("y");
		historical.setActivityHistoryItems(Arrays.asList(untyped, noField));
		context.setHistoricals(Arrays.asList(historical));

		String xml = new InputContextXmlSerializer(EcaTestSupport.connector('1'), context).serialize();

		assertTrue(xml, xml.contains("<activityHistoryItem><sectionField><id>3</id></sectionField><value>x</value></activityHistoryItem>"
				+ "<activityHistoryItem><value>y</value></activityHistoryItem>"));
	}
}
