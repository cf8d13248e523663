/*
 * Exercises EcaManager.run with events, connectors and actions created through the services inside
 * a WaitingNFCActivity. Remote connectors point at a local JDK HttpServer. The flow behavior from
 * collectInto records each Result passed to doActionFlow, so tests can count or inspect them. One
 * test has two actions call a path the server lacks and expects one result after the dialogs are
 * confirmed. One runs the share event with no flow behavior and only needs run to return. One
 * checks the posted context and the parsed result of a successful call.
 */
package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeTask;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterLogin;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventOnShareDataOfDataCheckActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.eca.ActionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The after-login event runs its remote connector action and hands the result to the flow. */
@RunWith(RobolectricTestRunner.class)
public class EcaManagerRemoteTest {

	/**
	 * Served by the /connector handler. The test asserts the parsed message "welcome" and first
	 * entry "Blue".
	 */
	private static final String RESULT = "<result><code>200</code><message>welcome</message>"
			+ "<entries><entry><value>Blue</value></entry></entries></result>";

	/**
	 * Stays null in the print test, hence the null check in stop.
	 */
	private HttpServer server;
	private final List<String> posted = new ArrayList<String>();

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void twoFailingActionsOfAnEventShowOneErrorAndGoOnOnce() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start(); // no context: every call answers 404
		Activity activity = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
		Agent agent = new Agent();
		agent.setCentralId(12);
		agent.setLogin("bia.acme");
		// The agent is deleted in the finally below, even when the run or a dialog click throws.
		new AgentService(activity).create(agent);

		new EcaEventService(activity).create(event(15, EcaPlatformEventAfterFinalizeTask.EVENT_PLATFORM_ID, "After finalize"));
		// Connector 16 leaves the agent out of its input.
		createConnector(activity, 16, "http://127.0.0.1:" + server.getAddress().getPort() + "/gone", Boolean.FALSE);
		// Ids 17 and 18 double as execution orders, so 17 is ordered first. Both are synchronous
		// and share event 15 and connector 16.
		for (long id = 17; id <= 18; id++) {
			ActionImpl action = new ActionImpl();
			action.setId(Long.valueOf(id));
			action.setEventId(15);
			action.setConnectorId(16);
			action.setAsynchronous(Boolean.FALSE);
			action.setExecutionOrder(Integer.valueOf((int) id));
			new ActionService(activity).create(action);
		}

		final List<Result> results = new ArrayList<Result>();
		try {
			// Idling the main looper after run lets posted dialogs appear before they are walked.
			new EcaManager(activity).run(new EcaPlatformEventAfterFinalizeTask(collectInto(results)), activity);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// A copy is walked so dialogs shown by a click do not change the list being iterated.
			// Dialogs that appear after the copy are not clicked.
			for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
				if (dialog.isShowing()) {
					// button1 is the dialog's positive button. Each click is followed by idling so
					// the flow can go on.
					dialog.findViewById(android.R.id.button1).performClick();
					Shadows.shadowOf(Looper.getMainLooper()).idle();
				}
			}
		} finally {
			new AgentService(activity).deleteAll();
		}

		// Two failing actions must still hand the flow exactly one result.
		assertEquals(1, results.size());
	}

	@Test
	public void printShareGoesOnWhenItsOnlyEventBelongsToAnotherActivity() {
		Activity activity = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
		EcaEvent event = event(6, EcaPlatformEventOnShareDataOfDataCheckActivity.EVENT_PLATFORM_ID, "Print on share");
		// The complement is 2 while the current activity task set below has id 1.
		event.setNumericComplement1(2);
		new EcaEventService(activity).create(event);
		ActivityTask current = new ActivityTask();
		current.setId(1);
		TaskExecutionManager.getInstance().setCurrentActivityTask(current);
		try {
			// the print share runs its event without a flow behavior
			new EcaManager(activity).run(new EcaPlatformEventOnShareDataOfDataCheckActivity(null), activity);
		} finally {
			// The singleton is cleared so the current task does not carry into other tests.
			TaskExecutionManager.getInstance().setCurrentActivityTask(null);
			new AgentService(activity).releaseAgent();
		}
	}

	@Test
	public void afterLoginRemoteActionGivesItsResultToTheFlow() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/connector", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			// The body is kept as UTF-8 text for the context assertions.
			posted.add(body.toString("UTF-8"));
			byte[] bytes = RESULT.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		Activity activity = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();

		Agent agent = new Agent();
		agent.setCentralId(11);
		// centralId 11 and centralClientId 3 are expected as id and workspaceId in the posted
		// agent element.
		agent.setCentralClientId(3);
		agent.setName("Ana");
		agent.setLogin("ana.acme");
		new AgentService(activity).create(agent);

		new EcaEventService(activity).create(event(5, EcaPlatformEventAfterLogin.EVENT_PLATFORM_ID, "After login"));

		// This connector puts the agent in its input, which the agent assertion below relies on.
		createConnector(activity, 7, "http://127.0.0.1:" + server.getAddress().getPort() + "/connector", Boolean.TRUE);

		ActionImpl action = new ActionImpl();
		action.setId(Long.valueOf(9));
		action.setEventId(5);
		action.setConnectorId(7);
		action.setAsynchronous(Boolean.FALSE);
		action.setExecutionOrder(Integer.valueOf(1));
		// The parameter is expected back verbatim inside actionParameter.
		action.setActionParameter("hello");
		new ActionService(activity).create(action);

		final List<Result> results = new ArrayList<Result>();
		// results is read right after run with no looper idle, so the synchronous action must have
		// reached doActionFlow before run returns.
		new EcaManager(activity).run(new EcaPlatformEventAfterLogin(collectInto(results)), activity);

		assertEquals("welcome", results.get(0).getMessage());
		assertEquals("Blue", results.get(0).getEntries().get(0).getValue());
		String context = posted.get(0);
		assertTrue(context, context.contains("<workspace>acme</workspace>"));
		assertTrue(context, context.contains("<actionParameter>hello</actionParameter>"));
		assertTrue(context, context.contains("<agent><id>11</id><workspaceId>3</workspaceId><name>Ana</name>"));
	}

	/** An event of the platform event type, not yet stored. */
	private static EcaEvent event(long id, long platformEventId, String description) {
		// Only id, platform event and description are set. Callers store the event through
		// EcaEventService.
		EcaEvent event = new EcaEvent();
		event.setId(id);
		event.setEventPlatformId(platformEventId);
		event.setDescription(description);
		return event;
	}

	/** A remote connector (type 1) at uri with the settings these tests share; sendsWho puts the agent in its input. */
	private static void createConnector(Activity activity, long id, String uri, Boolean sendsWho) {
		// Every setting but id, uri and the agent flag is fixed. The success code 200 matches the
		// code in the RESULT that the /connector handler returns.
		ConnectorImpl connector = new ConnectorImpl();
		connector.setId(Long.valueOf(id));
		connector.setType(Character.valueOf('1'));
		connector.setUri(uri);
		connector.setEntryParameterWho(sendsWho);
		connector.setEntryParameterWhere(Boolean.FALSE);
		connector.setEntryParameterWhen(Boolean.FALSE);
		connector.setEntryParameterWhat(Boolean.FALSE);
		connector.setEntryParameterMobileAppearance(Boolean.FALSE);
		connector.setHashTokenParsingEnable(Boolean.FALSE);
		connector.setReturnType(Character.valueOf('A'));
		connector.setSuccessfulReturnCode(Long.valueOf(200));
		connector.setTreatmentSuccess(Character.valueOf('2'));
		connector.setTreatmentError(Character.valueOf('2'));
		connector.setCallErrorHandling(Character.valueOf('0'));
		connector.setTimeoutHandlingError(Character.valueOf('0'));
		connector.setTimeout(Integer.valueOf(5));
		connector.setRetryNumber(Integer.valueOf(0));
		connector.setAPKAccessMode(Integer.valueOf(0));
		new ConnectorService(activity).create(connector);
	}

	/** A flow behavior that keeps each result it is handed. */
	private static EcaFlowBehavior collectInto(final List<Result> results) {
		return new EcaFlowBehavior() {
			// The flag is ignored; only the result is kept.
			public void doActionFlow(Result result, boolean flag) {
				results.add(result);
			}

			public LinkedAction getAction() {
				return null;
			}
		};
	}
}
