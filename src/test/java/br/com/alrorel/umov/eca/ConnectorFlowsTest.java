/*
 * Runs single actions through EcaTestSupport.Manager.process() with connector types '1', '0' and
 * '2', and checks the Result stored under each action. Type '1' posts to a loopback HttpServer
 * started per test, whose handler records each request body in received and answers with a fixed
 * status and text. Types '0' and '2' swap anonymous tasks onto the manager before process() is
 * called. The tests pin both the parsed result fields and the exact XML that reaches the
 * connector.
 */
package br.com.alrorel.umov.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The three connector kinds run as ActionManager.process runs them. */
public class ConnectorFlowsTest {

	/**
	 * Null until startServer runs, so stop() only shuts down a server that the test actually
	 * started.
	 */
	private HttpServer server;
	private final List<String> received = new ArrayList<String>();

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Binding to port 0 lets the system pick a free port. The returned URI reads the chosen port
	 * back from the bound address, so it can only be built after create.
	 */
	private String startServer(final int status, final String answer) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/connector", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until read returns -1 at end of stream, copying only the n bytes that each
			// call filled.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			received.add(body.toString("UTF-8"));
			byte[] bytes = answer.getBytes("UTF-8");
			// The response length is the UTF-8 byte count, not the character count, so the client
			// reads exactly the answer.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/connector";
	}

	@Test
	public void remoteConnectorPostsTheContextAndParsesTheAnswer() throws Exception {
		Connector connector = EcaTestSupport.connector('1');
		connector.setUri(startServer(200, EcaTestSupport.RESULT_XML));
		Action action = EcaTestSupport.action(1, 1, connector);

		Hashtable results = EcaTestSupport.run(EcaTestSupport.context(), action);

		Result result = (Result) results.get(action);
		assertEquals(Integer.valueOf(200), result.getCode());
		assertEquals("done", result.getMessage());
		assertNull(result.getExceptionMessage());
		assertEquals("B", result.getEntries().get(0).getInternalValue());
		Data data = result.getDataSet().get(0);
		assertEquals('A', data.getDataType().getValue());
		assertEquals("42", data.getValues().get(0).getValue());
		assertEquals("F1", data.getDestinations().get(0).getIdentifier());
		String posted = received.get(0);
		// The request body must begin with this exact prolog, followed by the context and event
		// elements. This makes the serializer's header and element order part of the check.
		assertTrue(posted, posted.startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><context><event>"));
		// context() sets clientId 3, which the expected XML shows as workspaceId. Action 1 carries
		// param1, and free is the connector's free entry parameter.
		assertTrue(posted, posted.contains("<name>After login</name><workspace>acme</workspace><eventPlatformId>1</eventPlatformId>"
				+ "<workspaceId>3</workspaceId><actionParameter>param1</actionParameter><connectorParameter>free</connectorParameter>"));
	}

	@Test
	public void remoteNotFoundGivesTheCallErrorMessage() throws Exception {
		Connector connector = EcaTestSupport.connector('1');
		// UrlHttpClient returns a 404 reply as an ordinary response. The test expects the
		// connector's call error message, with URI_NOT_FOUND's message as the exception message.
		connector.setUri(startServer(404, "gone"));
		Action action = EcaTestSupport.action(1, 1, connector);

		Result result = (Result) EcaTestSupport.run(EcaTestSupport.context(), action).get(action);

		assertEquals("call failed", result.getMessage());
		assertEquals(ResponseError.URI_NOT_FOUND.getMessage(), result.getExceptionMessage());
	}

	@Test
	public void internalConnectorGetsTheSerializedContext() {
		final List<String> seen = new ArrayList<String>();
		Connector connector = EcaTestSupport.connector('0');
		Action action = EcaTestSupport.action(1, 1, connector);
		EcaTestSupport.Manager manager = new EcaTestSupport.Manager(EcaTestSupport.context(), Arrays.asList(action));
		manager.internalTask = new InternalTask() {
			@Override
			public ConnectorResponse execute() {
				// context here is the String field that the task receives, so seen holds the
				// serialized input context that would be sent.
				seen.add(context);
				ConnectorResponse response = new ConnectorResponse();
				response.setStatus(Integer.valueOf(200));
				response.setContent("<result><code>200</code><message>inside</message></result>");
				return response;
			}
		};

		Result result = (Result) manager.process().get(action);

		assertEquals("inside", result.getMessage());
		assertTrue(seen.get(0).contains("<actionParameter>param1</actionParameter>"));
	}

	@Test
	public void localConnectorWithoutReturnKeepsTheRawAnswer() {
		Connector connector = EcaTestSupport.connector('2');
		// Replaces the return type 'A' set by connector(). With 'Z' the test expects the task's
		// status as the code and its content kept unparsed as the result content.
		connector.setReturnType(Character.valueOf('Z'));
		Action action = EcaTestSupport.action(1, 1, connector);
		InputContext context = EcaTestSupport.context();
		EcaTestSupport.Manager manager = new EcaTestSupport.Manager(context, Arrays.asList(action));
		manager.localTask = new LocalTask() {
			@Override
			public ConnectorResponse execute() {
				ConnectorResponse response = new ConnectorResponse();
				response.setStatus(Integer.valueOf(201));
				// inputContext is the task's own context, whose event carries action id 1, so the
				// content becomes started 1.
				response.setContent("started " + inputContext.getEvent().getActionId());
				return response;
			}
		};

		Result result = (Result) manager.process().get(action);

		assertEquals(Integer.valueOf(201), result.getCode());
		assertEquals("started 1", result.getContent());
		// the action ids land on the filtered copy, not on the shared event
		assertNull(context.getEvent().getActionId());
	}
}
