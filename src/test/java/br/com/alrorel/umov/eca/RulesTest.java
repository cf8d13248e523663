/*
 * Checks the rules that ActionManager applies around a connector call, mostly through runInternal.
 * runInternal runs one action with an internal task that records each serialized context in
 * contexts and answers with fixed XML, so an empty contexts list shows the context was never sent.
 * Other tests use a local task that keeps throwing, or two actions through EcaTestSupport.run.
 * These check the retry limit and that one failing action leaves the other's result in place.
 */
package br.com.alrorel.umov.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Validation, retries, result treatments and the action filter. */
public class RulesTest {

	/**
	 * JUnit makes a new instance per test method, so contexts starts empty in each test.
	 */
	private final List<String> contexts = new ArrayList<String>();

	private Result runInternal(Connector connector, InputContext context, final String answer) {
		Action action = EcaTestSupport.action(1, 1, connector);
		EcaTestSupport.Manager manager = new EcaTestSupport.Manager(context, Arrays.asList(action));
		manager.internalTask = new InternalTask() {
			@Override
			public ConnectorResponse execute() {
				contexts.add(context);
				ConnectorResponse response = new ConnectorResponse();
				// No status is set, so the tests rely on the code written inside the answer XML,
				// such as 500, being the one compared with the successful return code.
				response.setContent(answer);
				return response;
			}
		};
		return (Result) manager.process().get(action);
	}

	@Test
	public void invalidContextIsNotSentAndListsEveryError() {
		InputContext context = EcaTestSupport.context();
		// A blank workspace counts as missing and gives the last line of the expected message.
		context.getEvent().setWorkspace(" ");
		Agent agent = new Agent();
		// A day-first date, rejected against yyyy-mm-dd.
		agent.setRecordDate1("05/03/2021");
		context.setAgent(agent);
		Schedule schedule = new Schedule();
		// 24:00 falls outside hh:mm 24H, and 9:30 lacks the leading zero. The expected message has
		// no line for the date.
		schedule.setHour("24:00");
		schedule.setExecutionHour("9:30");
		schedule.setDate("2021-13-40");
		context.setSchedule(schedule);
		Connector connector = EcaTestSupport.connector('0');
		// defaultReturnError becomes the message when validation fails. The who and when flags
		// require an agent and a schedule; both are present here, so only their formats fail.
		connector.setDefaultReturnError("fallback");
		connector.setEntryParameterWho(Boolean.TRUE);
		connector.setEntryParameterWhen(Boolean.TRUE);

		Result result = runInternal(connector, context, "<result><code>200</code><message>x</message></result>");

		assertTrue(contexts.isEmpty());
		assertEquals("fallback", result.getMessage());
		// construction checks the formats; the event's workspace is checked while writing
		assertEquals("agent.recordDate1 need to be equals yyyy-mm-dd\nschedule.hour need to be equals hh:mm 24H\n"
				+ "schedule.executionHour need to be equals hh:mm 24H\nevent.workspace is required\n",
				result.getExceptionMessage());
	}

	@Test
	public void hashTokensOfTheConnectorParameterAreReplaced() {
		Connector connector = EcaTestSupport.connector('0');
		// #taskId# has a value and becomes 12, while #missing# has none and stays as written. The
		// & is escaped as &amp; in the XML.
		connector.setEntryParameterFree("task=#taskId#&x=#missing#");
		connector.setHashTokenParsingEnable(Boolean.TRUE);
		InputContext context = EcaTestSupport.context();
		Map<String, String> values = new HashMap<String, String>();
		values.put("taskId", "12");
		context.setHashTokensValues(values);

		runInternal(connector, context, "<result><code>200</code><message>x</message></result>");

		assertTrue(contexts.get(0), contexts.get(0).contains("<connectorParameter>task=12&amp;x=#missing#</connectorParameter>"));
	}

	@Test
	public void unexpectedCodeJoinsDefaultAndReturnedMessages() {
		Connector connector = EcaTestSupport.connector('0');
		// Error treatment '3' joins the connector's error message and the returned message with a
		// newline, giving Falha then broken.
		connector.setTreatmentError(Character.valueOf('3'));
		connector.setErrorMessage("Falha");

		Result result = runInternal(connector, EcaTestSupport.context(), "<result><code>500</code><message>broken</message></result>");

		assertEquals("Falha\nbroken", result.getMessage());
		assertEquals("Codigo do conector esperado: 200 - Codigo retornando:500", result.getExceptionMessage());
	}

	@Test
	public void malformedAnswerBecomesTheErrorMessage() {
		// A non-numeric code makes the answer fail to parse, and the parser's message becomes the
		// exception message.
		Result result = runInternal(EcaTestSupport.connector('0'), EcaTestSupport.context(), "<result><code>x</code></result>");

		assertTrue(result.getExceptionMessage(), result.getExceptionMessage().startsWith("XML de retorno do conector"));
	}

	@Test
	public void timeoutsAreRetriedAtMostThreeTimes() {
		final int[] calls = new int[1];
		Connector connector = EcaTestSupport.connector('2');
		// Five retries are asked for, but four calls are expected: the first try plus at most
		// three retries.
		connector.setRetryNumber(Integer.valueOf(5));
		Action action = EcaTestSupport.action(1, 1, connector);
		EcaTestSupport.Manager manager = new EcaTestSupport.Manager(EcaTestSupport.context(), Arrays.asList(action));
		manager.localTask = new LocalTask() {
			@Override
			public ConnectorResponse execute() throws Exception {
				calls[0]++;
				throw new TimeoutException();
			}
		};

		Result result = (Result) manager.process().get(action);

		assertEquals(4, calls[0]);
		// After the last timeout, the result carries the connector's timeout message and TIMEOUT's
		// message.
		assertEquals("too slow", result.getMessage());
		assertEquals(ResponseError.TIMEOUT.getMessage(), result.getExceptionMessage());
	}

	@Test
	public void missingRequiredPartFailsOnlyItsAction() {
		Connector needsAgent = EcaTestSupport.connector('0');
		needsAgent.setEntryParameterWho(Boolean.TRUE);
		// first has execution order 2 and second has order 1. The agent-requiring connector finds
		// no agent in the context.
		Action first = EcaTestSupport.action(1, 2, needsAgent);
		Action second = EcaTestSupport.action(2, 1, EcaTestSupport.connector('9'));

		java.util.Hashtable results = EcaTestSupport.run(EcaTestSupport.context(), first, second);

		Result missing = (Result) results.get(first);
		// The missing agent gives code 404 only for first. second, with connector type '9', still
		// gets its own Result, with code 400.
		assertEquals(Integer.valueOf(404), missing.getCode());
		assertEquals("Missing agent data", missing.getMessage());
		assertEquals(Integer.valueOf(400), ((Result) results.get(second)).getCode());
	}
}
