/*
 * Builds the agent element of the input-context XML from the agent held by an InputContext. The
 * constructor runs the inherited connector check first. It then checks all five record dates
 * against a year-month-day digit pattern, and only after that keeps the agent. createAgentTag
 * later writes the agent's fixed fields, a nested agentType element and the custom fields under
 * one agent element attached to the given root. The EcaException passed in goes to the superclass,
 * and InputContextXmlSerializer hands that same instance to every section serializer it builds.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.AgentType;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

public class AgentXmlSerializer extends XmlSerializer {
	/**
	 * Set from the input context after validation; when it is null, createAgentTag writes nothing.
	 */
	private Agent agent;

	public AgentXmlSerializer(Document xmlDocument, Connector connector,
			InputContext inputContext, EcaException exception)
			throws EcaException {
		super(xmlDocument, connector, inputContext, exception);
		validateConnector();
		// A null agent skips all date checks, so an absent agent is accepted here and simply
		// yields no agent element later.
		validateAgentTag(inputContext.getAgent());
		this.agent = inputContext.getAgent();
	}

	/**
	 * Writes an agentType child with id, description and active under the given element; a null
	 * type adds nothing, so this nested element is optional in the output.
	 */
	private void setAgentType(Element root, AgentType agentType) {
		if (agentType != null) {
			Element agentTypeTag = createElement("agentType", "child");
			addValueElement(agentTypeTag, "id", agentType.getId());
			addValueElement(agentTypeTag, "description",
					agentType.getDescription());
			addValueElement(agentTypeTag, "active",
					agentType.getActive());
			root.addChild(Node.ELEMENT, agentTypeTag);
		}
	}

	/**
	 * Each date must match ^\d{4}-\d{2}-\d{2}$, meaning four digits, dash, two digits, dash, two
	 * digits; a single-digit month or day such as 5 fails because exactly two digits are required.
	 * What happens for a null or non-matching value is left to the inherited checkPattern, which
	 * also receives the field path and the expected format label.
	 */
	private void validateAgentTag(Agent agent) {
		if (agent != null) {
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", agent.getRecordDate1(),
					"agent.recordDate1", "yyyy-mm-dd");
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", agent.getRecordDate2(),
					"agent.recordDate2", "yyyy-mm-dd");
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", agent.getRecordDate3(),
					"agent.recordDate3", "yyyy-mm-dd");
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", agent.getRecordDate4(),
					"agent.recordDate4", "yyyy-mm-dd");
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", agent.getRecordDate5(),
					"agent.recordDate5", "yyyy-mm-dd");
		}
	}

	/**
	 * Children are added in the order of the calls below, and that order is the order in the
	 * output. A null agent returns without touching root.
	 */
	public void createAgentTag(Element root) throws EcaException {
		if (agent != null) {
			Element agentTag = createElement("agent", "child");
			addValueElement(agentTag, "id", agent.getId());
			addValueElement(agentTag, "workspaceId", agent.getWorkspaceId());
			addValueElement(agentTag, "name", agent.getName());
			addValueElement(agentTag, "active ", agent.getActive());
			addValueElement(agentTag, "alternativeIdentifier",
					agent.getAlternativeIdentifier());
			addValueElement(agentTag, "observation",
					agent.getObservation());
			// The agent type is nested at this position, between observation and city, not at the
			// end of the element.
			setAgentType(agentTag, agent.getAgentType());
			addValueElement(agentTag, "city", agent.getCity());
			addValueElement(agentTag, "neighborhood",
					agent.getNeighborhood());
			addValueElement(agentTag, "country", agent.getCountry());
			addValueElement(agentTag, "state", agent.getState());
			addValueElement(agentTag, "street", agent.getStreet());
			addValueElement(agentTag, "streetType",
					agent.getStreetType());
			addValueElement(agentTag, "zipCode", agent.getZipCode());
			addValueElement(agentTag, "email", agent.getEmail());
			addValueElement(agentTag, "streetNumber",
					agent.getStreetNumber());
			addValueElement(agentTag, "streetComplement",
					agent.getStreetComplement());
			addValueElement(agentTag, "cellphoneIdd",
					agent.getCellphoneIdd());
			addValueElement(agentTag, "cellphoneStd",
					agent.getCellphoneStd());
			addValueElement(agentTag, "cellphone", agent.getCellphone());
			addValueElement(agentTag, "phoneIdd", agent.getPhoneIdd());
			addValueElement(agentTag, "phoneStd", agent.getPhoneStd());
			addValueElement(agentTag, "phone", agent.getPhone());
			addValueElement(agentTag, "recordNumber1",
					agent.getRecordNumber1());
			addValueElement(agentTag, "recordNumber2",
					agent.getRecordNumber2());
			addValueElement(agentTag, "recordNumber3",
					agent.getRecordNumber3());
			addValueElement(agentTag, "recordNumber4",
					agent.getRecordNumber4());
			addValueElement(agentTag, "recordNumber5",
					agent.getRecordNumber5());
			addValueElement(agentTag, "recordComplement1",
					agent.getRecordComplement1());
			addValueElement(agentTag, "recordComplement2",
					agent.getRecordComplement2());
			addValueElement(agentTag, "recordComplement3",
					agent.getRecordComplement3());
			addValueElement(agentTag, "recordComplement4",
					agent.getRecordComplement4());
			addValueElement(agentTag, "recordComplement5",
					agent.getRecordComplement5());
			addValueElement(agentTag, "recordComplement6",
					agent.getRecordComplement6());
			addValueElement(agentTag, "recordComplement7",
					agent.getRecordComplement7());
			addValueElement(agentTag, "recordComplement8",
					agent.getRecordComplement8());
			addValueElement(agentTag, "recordComplement9",
					agent.getRecordComplement9());
			addValueElement(agentTag, "recordComplement10",
					agent.getRecordComplement10());
			// These are the same five date values that were pattern-checked in the constructor.
			addValueElement(agentTag, "recordDate1",
					agent.getRecordDate1());
			addValueElement(agentTag, "recordDate2",
					agent.getRecordDate2());
			addValueElement(agentTag, "recordDate3",
					agent.getRecordDate3());
			addValueElement(agentTag, "recordDate4",
					agent.getRecordDate4());
			addValueElement(agentTag, "recordDate5",
					agent.getRecordDate5());
			addValueElement(agentTag, "recordValue1",
					agent.getRecordValue1());
			addValueElement(agentTag, "recordValue2",
					agent.getRecordValue2());
			addValueElement(agentTag, "recordValue3",
					agent.getRecordValue3());
			addValueElement(agentTag, "recordValue4",
					agent.getRecordValue4());
			addValueElement(agentTag, "recordValue5",
					agent.getRecordValue5());
			addValueElement(agentTag, "login", agent.getLogin());
			addValueElement(agentTag, "centerwebUser",
					agent.getCenterwebUser());
			addValueElement(agentTag, "mobileUser",
					agent.getMobileUser());
			addValueElement(agentTag, "biUser", agent.getBiUser());
			addValueElement(agentTag, "biUserRole",
					agent.getBiUserRole());
			addValueElement(agentTag, "inputWebAsAnotherUser",
					agent.getInputWebAsAnotherUser());
			addValueElement(agentTag, "centerwebUserRole",
					agent.getCenterwebUserRole());
			addValueElement(agentTag, "validateClient",
					agent.getValidateClient());
			addValueElement(agentTag, "exportStatus",
					agent.getExportStatus());
			addValueElement(agentTag, "thirdPartyToken",
					agent.getThirdPartyToken());
			// Custom fields are appended after every fixed field by the inherited helper.
			addCustomFields(agentTag, agent.getCustomFields());
			// The agent element is attached to root only once all of its children are filled in.
			root.addChild(Node.ELEMENT, agentTag);
		}
	}

}
