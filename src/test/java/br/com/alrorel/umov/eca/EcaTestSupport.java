/*
 * Builds the fixed connectors, contexts and actions that the connector tests share, plus a Manager
 * subclass of ActionManager. Manager hands process() adapters backed by test-supplied tasks or by
 * UrlHttpClient. Tests set Manager.internalTask or localTask after construction and then call
 * process(), which returns a Hashtable from each Action to its Result. UrlHttpClient is configured
 * through go and setTimeout, then sends one POST per doPost call.
 */
package br.com.alrorel.umov.eca;

import br.com.alrorel.umov.eca.action.ActionManager;
import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.adapter.InternalConnectorAdapter;
import br.com.alrorel.umov.eca.connector.adapter.LocalConnectorAdapter;
import br.com.alrorel.umov.eca.connector.adapter.RemoteConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Shared pieces of the connector tests: connectors, contexts, an HTTP client, an action manager. */
public final class EcaTestSupport {

	/**
	 * A result whose code 200 equals the connector's successful return code. It has one entry,
	 * Blue with internal value B, and one data item of type A holding value 42 for destination F1.
	 * SerializationTest swaps the data type to L to test the list rule.
	 */
	public static final String RESULT_XML = "<result><code>200</code><type>X</type><message>done</message>"
			+ "<entries><entry><value>Blue</value><internalValue>B</internalValue></entry></entries>"
			+ "<additional><dataset><data><dataType>A</dataType>"
			+ "<values><valueEntry><value>42</value></valueEntry></values>"
			+ "<destinations><destination><entity>SectionField</entity><identifier>F1</identifier></destination></destinations>"
			+ "</data></dataset></additional></result>";

	private EcaTestSupport() {
	}

	/** A connector that expects code 200 and passes the result's own message on. */
	public static Connector connector(char type) {
		Connector connector = new Connector();
		// Each call creates a new Connector, so a test may change its fields without affecting any
		// other test.
		connector.setId(Long.valueOf(7));
		connector.setType(Character.valueOf(type));
		connector.setReturnType(Character.valueOf('A'));
		connector.setSuccessfulReturnCode(Long.valueOf(200));
		connector.setTreatmentSuccess(Character.valueOf('2'));
		connector.setTreatmentError(Character.valueOf('2'));
		connector.setCallErrorHandling(Character.valueOf('1'));
		// call failed and too slow are the messages that the 404 and timeout tests expect to see
		// in the result.
		connector.setCallErrorMessage("call failed");
		connector.setTimeoutHandlingError(Character.valueOf('1'));
		connector.setTimeoutErrorMessage("too slow");
		connector.setEntryParameterFree("free");
		connector.setTimeout(Integer.valueOf(2));
		return connector;
	}

	/**
	 * Holds only an event, with agent, schedule and the other parts unset, so connectors that
	 * require those parts fail validation. clientId 3 is written as workspaceId.
	 */
	public static InputContext context() {
		InputContext context = new InputContext();
		Event event = new Event();
		event.setName("After login");
		event.setWorkspace("acme");
		event.setEventPlatformId(Long.valueOf(1));
		event.setClientId(Long.valueOf(3));
		context.setEvent(event);
		return context;
	}

	/**
	 * The action parameter is param followed by the id, so id 1 gives param1. order sets
	 * executionOrder, and every action built here is synchronous.
	 */
	public static Action action(long id, int order, Connector connector) {
		Action action = new Action();
		action.setId(Long.valueOf(id));
		action.setExecutionOrder(Integer.valueOf(order));
		action.setAsynchronous(Boolean.FALSE);
		action.setActionParameter("param" + id);
		action.setConnector(connector);
		return action;
	}

	/**
	 * Copies the varargs into a list and runs them through a new Manager whose internal and local
	 * tasks stay null. The tests use it only for remote connectors or for actions that fail before
	 * any task runs.
	 */
	public static Hashtable run(InputContext context, Action... actions) {
		List<Action> list = new ArrayList<Action>();
		for (Action action : actions) {
			list.add(action);
		}
		return new Manager(context, list).process();
	}

	/** The project's three adapter kinds, with the test's task, local task and HTTP client. */
	public static class Manager extends ActionManager {
		/**
		 * Read when getInternalConnector or getLocalConnector builds an adapter, so a test assigns
		 * it after constructing the Manager and before process().
		 */
		public InternalTask internalTask;
		public LocalTask localTask;

		public Manager(InputContext context, List<Action> actions) {
			super(context, actions);
		}

		@Override
		public ConnectorAdapter getInternalConnector(Connector connector) {
			// The anonymous subclass gives logIn and logOut empty bodies, as the remote adapter
			// below also does.
			return new InternalConnectorAdapter(connector, internalTask) {
				@Override
				public void logIn(InputContext inputContext) {
				}

				@Override
				public void logOut(Result result) {
				}
			};
		}

		@Override
		public ConnectorAdapter getLocalConnector(Connector connector) {
			// An empty anonymous subclass, so LocalConnectorAdapter's own logIn and logOut run
			// unchanged.
			return new LocalConnectorAdapter(connector, localTask) {
			};
		}

		@Override
		public ConnectorAdapter getRemoteConnector(Connector connector) {
			// Each remote adapter gets its own UrlHttpClient, so no URI or timeout is shared
			// between actions.
			return new RemoteConnectorAdapter(connector, new UrlHttpClient()) {
				@Override
				public void logIn(InputContext inputContext) {
				}

				@Override
				public void logOut(Result result) {
				}
			};
		}
	}

	/** Posts the form over HttpURLConnection. */
	public static class UrlHttpClient implements HttpClient {
		/**
		 * uri comes from go and timeout from setTimeout. doPost unboxes timeout, so both must be
		 * set before the first post.
		 */
		private String uri;
		private Integer timeout;
		private Connector connector;

		/**
		 * Ignores the value and returns this so calls can be chained.
		 */
		public HttpClient accepting(String value) {
			return this;
		}

		/**
		 * Writes the form value as UTF-8 and records the status. It then reads the body from the
		 * input stream below status 400 and from the error stream otherwise, leaving content empty
		 * when that stream is null. A SocketTimeoutException becomes TimeoutException, and any
		 * other IOException, including a refused connection, becomes NotFoundURIException.
		 */
		public ConnectorResponse doPost(Form param) throws TimeoutException, NotFoundURIException {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
				connection.setConnectTimeout(timeout.intValue());
				connection.setReadTimeout(timeout.intValue());
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				OutputStream out = connection.getOutputStream();
				out.write(param.getValue().getBytes("UTF-8"));
				out.close();
				ConnectorResponse response = new ConnectorResponse();
				response.setStatus(Integer.valueOf(connection.getResponseCode()));
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; in != null && (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				response.setContent(body.toString("UTF-8"));
				return response;
			} catch (SocketTimeoutException e) {
				throw new TimeoutException(e.getMessage());
			} catch (java.io.IOException e) {
				throw new NotFoundURIException(e.getMessage());
			}
		}

		public HttpClient go(String uri) throws InvalidURIException {
			// Only null and empty are rejected. A blank string is stored, then fails as a
			// malformed URL inside doPost and ends as NotFoundURIException.
			if (uri == null || uri.length() == 0) {
				throw new InvalidURIException();
			}
			this.uri = uri;
			return this;
		}

		/**
		 * doPost uses the value as milliseconds for both the connect timeout and the read timeout.
		 */
		public void setTimeout(Integer millis) {
			this.timeout = millis;
		}

		public void setConnector(Connector connector) {
			this.connector = connector;
		}

		public Connector getConnector() {
			return connector;
		}
	}
}
