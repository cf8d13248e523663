/*
 * Builds the event element of the input-context XML. A missing event is rejected at construction:
 * a message is recorded and the shared EcaException is thrown at once. By contrast, a missing
 * workspace, or a blank action parameter under connector flag '2', only records a message and lets
 * building go on. createEventTag writes the name, workspace, platform id, workspace id, action
 * parameter, connector parameter and the key/value parameter list, in that order.
 * InputContextXmlSerializer throws the shared exception after writing if any message was recorded.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.EventParameterEntry;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import java.util.Iterator;

public class EventXmlSerializer extends XmlSerializer {

	/**
	 * Non-null once construction succeeds, because validateEvent throws otherwise.
	 */
	private Event event;

	public EventXmlSerializer(Document xmlDocument, Connector connector,
			InputContext inputContext, EcaException exception)
			throws EcaException {
		super(xmlDocument, connector, inputContext, exception);
		validateConnector();
		validateEvent(inputContext.getEvent());
		this.event = inputContext.getEvent();

	}

	/**
	 * Runs only when an action parameter is present. If the connector's action entry flag is '2'
	 * and the parameter trims to empty, the flag on the shared connector is reset to '0' and an
	 * error is recorded in place of writing the element. Example: "  " with flag '2' records the
	 * error; the same value with any other flag is written as is.
	 */
	private void addEventActionParameter(Event event, Element parented) {
		if (event.getActionParameter() != null) {
			if (connector.getActionEntryParameter() != null
					&& connector.getActionEntryParameter().equals(
							Character.valueOf('2'))
					&& (event.getActionParameter() == null || event
							.getActionParameter().trim().equals(""))) {
				connector.setActionEntryParameter(Character.valueOf('0'));
				exception.addErroMessage(new String[] {
						"event.actionEntryParameter is required" });
			} else {
				addValueElement(parented, "actionParameter",
						event.getActionParameter());
			}
		}
	}

	private void addEventConnectorParameter(Event event, Element parented) {
		if (event.getConnectorParameter() != null) {
			addValueElement(parented, "connectorParameter",
					event.getConnectorParameter());
		}
	}

	/**
	 * Zero or negative ids count as absent; 0 writes nothing, while 7 writes the text "7".
	 */
	private void addEventEventPlatformIdTag(Event event, Element parented) {
		if (event.getEventPlatformId() != null
				&& event.getEventPlatformId() > 0) {
			addValueElement(parented, "eventPlatformId",
					event.getEventPlatformId().toString());
		}
	}

	private void addEventNameTag(Event event, Element parented) {
		if (event.getName() != null && !event.getName().trim().equals("")) {
			addValueElement(parented, "name", event.getName());
		}
	}
	
	private void addEventParameterTag(Element parented,
			EventParameterEntry eventParameter) {
		Element parameterTag = createElement("eventParameter",
				"child");
		addValueElement(parameterTag, "key",
				eventParameter.getKey());
		addValueElement(parameterTag, "value",
				eventParameter.getValue());
		parented.addChild(Node.ELEMENT, parameterTag);
	}

	/**
	 * A null or empty list produces no eventParameters wrapper. Otherwise each element is cast to
	 * EventParameterEntry and written as a key/value pair in iteration order.
	 */
	private void addEventParametersTag(Event event, Element parented) {
		if (event.getEventParameters() != null
				&& event.getEventParameters().size() > 0) {
			Element parameters = createElement("eventParameters",
					"child");
			Iterator stream = event.getEventParameters().iterator();
			while (stream.hasNext()) {
				EventParameterEntry parameter = (EventParameterEntry) stream
						.next();
				addEventParameterTag(parameters, parameter);
			}
			parented.addChild(Node.ELEMENT, parameters);
		}
	}

	/**
	 * Of these three, only the workspace records an error when absent; name and platform id are
	 * simply skipped.
	 */
	private void addEventRequiredFields(Event event, Element parented) {
		addEventNameTag(event, parented);
		addEventWorkspaceTag(event, parented);
		addEventEventPlatformIdTag(event, parented);
	}

	/**
	 * The workspaceId element is filled from the event's client id and is written only when that
	 * id is positive.
	 */
	private void addEventWorkspaceIdTag(Event event, Element parented) {
		if (event.getClientId() != null && event.getClientId() > 0) {
			addValueElement(parented, "workspaceId", event.getClientId());
		}
	}

	private void addEventWorkspaceTag(Event event, Element parented) {
		if (event.getWorkspace() != null && !event.getWorkspace().trim().equals("")) {
			addValueElement(parented, "workspace", event.getWorkspace());
		} else {
			// A blank workspace is stored back as "" and an error is recorded without throwing, so
			// later fields can still be built and further errors collected.
			event.setWorkspace("");
			exception.addErroMessage(new String[] { "event.workspace is required" });
		}

	}

	/**
	 * Throwing here stops construction, and with it the enclosing input-context serializer;
	 * createEventTag reads from the event without a null check.
	 */
	private void validateEvent(Event event) throws EcaException {
		if (event == null) {
			exception.addErroMessage(new String[] { "Event cannot be null" });
			throw exception;
		}
	}

	public void createEventTag(Element root) throws EcaException {

		Element eventTag = createElement("event", "child");

		addEventRequiredFields(event, eventTag);
		addEventWorkspaceIdTag(event, eventTag);
		addEventActionParameter(event, eventTag);
		addEventConnectorParameter(event, eventTag);
		addEventParametersTag(event, eventTag);	
		
		root.addChild(Node.ELEMENT, eventTag);
	}

}
