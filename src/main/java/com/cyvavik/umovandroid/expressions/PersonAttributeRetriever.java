/*
 * Answers expression lookups of attributes of the current agent. getCurrentAgent resolves the
 * agent, and getPersonFieldValue maps a field id to an ExpressionValue holding a localized label
 * and the value. getFieldDescription uses isCadastreField to choose the label key by whether the
 * id is numeric. Named attributes and custom fields 1 to 10 are read straight off the Agent. Any
 * other id goes to the custom field value service, keyed by the agent's central id.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Reads attributes of the logged agent (the person) for expressions.
 */
public class PersonAttributeRetriever extends DefaultEntitiesAttributeRetriever {

	public PersonAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
	}

	/**
	 * The agent of the execution manager, else the agent stored as the current one.
	 */
	public Agent getCurrentAgent() {
		// The manager's agent is preferred, and AgentService is asked only when there is no
		// manager or the manager has no agent; the result stays null if neither has one.
		Agent agent = null;
		if (getTaskExecutionManager() != null)
			agent = getTaskExecutionManager().getCurrentAgent();
		if (agent == null)
			agent = new AgentService(getContext()).getCurrentAgent();
		return agent;
	}

	/**
	 * A non-numeric name uses the key "agent.<name>", a numeric id "agent.customField<id>".
	 */
	private String getFieldDescription(String fieldId) {
		// For example "city" gives the key agent.city, and "12" gives agent.customField12.
		if (isCadastreField(fieldId))
			return LanguageService.getValue(getContext(), "agent." + fieldId);
		return LanguageService.getValue(getContext(), "agent." + "customField" + fieldId);
	}

	public ExpressionValue getPersonFieldValue(String fieldId) {
		Agent agent = getCurrentAgent();
		// With no agent or no field id, the result has a null label and an empty value, so
		// expressions see an empty string.
		if (agent == null || fieldId == null)
			return new ExpressionValue(null, "");

		if (fieldId.equals("alternativeId"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getAlternativeIdentifier());
		// Both name and description return the agent's name, under different labels.
		if (fieldId.equals("name") || fieldId.equals("description"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getName());
		if (fieldId.equals("login"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getLogin());
		if (fieldId.equals("email"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getEmail());
		// id returns the central id as text, the same id used below for the custom field lookup.
		if (fieldId.equals("id"))
			return new ExpressionValue(getFieldDescription(fieldId), String.valueOf(agent.getCentralId()));
		if (fieldId.equals("ddiPhone"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getIdd());
		if (fieldId.equals("dddPhone"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getDdd());
		if (fieldId.equals("phoneNumber"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getPhone());
		if (fieldId.equals("ddiCellphone"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCellphoneIDD());
		if (fieldId.equals("dddCellphone"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCellphoneDDD());
		if (fieldId.equals("cellphoneNumber"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCellphone());
		if (fieldId.equals("streetType"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getStreetType());
		if (fieldId.equals("street"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getStreet());
		if (fieldId.equals("addressNumber"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getStreetNumber());
		if (fieldId.equals("streetComplement"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getAddressComplement());
		if (fieldId.equals("neighborhood"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getNeighborhood());
		if (fieldId.equals("zipCode"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getZipCode());
		if (fieldId.equals("city"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCity());
		if (fieldId.equals("state"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getState());
		if (fieldId.equals("country"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCountry());
		// Only these exact strings reach the fixed custom fields; "01" or "11" fall through to the
		// service lookup below.
		if (fieldId.equals("1"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField1());
		if (fieldId.equals("2"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField2());
		if (fieldId.equals("3"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField3());
		if (fieldId.equals("4"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField4());
		if (fieldId.equals("5"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField5());
		if (fieldId.equals("6"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField6());
		if (fieldId.equals("7"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField7());
		if (fieldId.equals("8"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField8());
		if (fieldId.equals("9"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField9());
		if (fieldId.equals("10"))
			return new ExpressionValue(getFieldDescription(fieldId), agent.getCustomField10());

		// Any other id is a person custom field, read from the agent's stored values.
		return getCustomFieldValueService().retrieveExpressionValue(agent.getCentralId(), fieldId, null, getTaskExecutionManager(), false, false);
	}

	/**
	 * Anything Long.parseLong rejects is a named person attribute.
	 */
	public boolean isCadastreField(String fieldId) {
		// A null id also lands in the catch, since Long.parseLong(null) throws
		// NumberFormatException, so null counts as named. Values with spaces or beyond the long
		// range, such as "99999999999999999999", count as named too.
		try {
			Long.parseLong(fieldId);
			return false;
		} catch (Throwable thr) {
			return true;
		}
	}

	/**
	 * Marks these values as person custom field values.
	 */
	@Override
	public CustomFieldEntityType getCustomFieldEntityType() {
		return CustomFieldEntityType.PERSON;
	}
}
