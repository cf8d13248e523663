/*
 * Copies the app's Agent into the connector engine's Agent field by field in one pass, returning a
 * new object each call. Unlike the static sibling binders, createBinder is an instance method,
 * though it reads no instance state.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Agent;

/**
 * Binds the logged agent into the connector's "who": the central ids, the contact and address
 * data, the custom fields as record complements and the user profiles.
 */
public class AgentBinder extends GenericEcaBinder {

	/**
	 * The agent must be non-null: its first getter is called without a check, so null throws
	 * NullPointerException.
	 */
	public Agent createBinder(com.cyvavik.umovandroid.model.Agent agent) {
		Agent agentBinded = new Agent();
		// Ids go through String.valueOf and back through GenericEcaBinder.toLong, turning the
		// model's number into the engine's id; the central client id becomes the workspace id.
		agentBinded.setId(toLong(String.valueOf(agent.getCentralId())));
		agentBinded.setWorkspaceId(toLong(String.valueOf(agent.getCentralClientId())));
		agentBinded.setName(agent.getName());
		agentBinded.setActive(Boolean.valueOf(agent.isActiveToWork()));
		agentBinded.setAlternativeIdentifier(agent.getAlternativeIdentifier());
		agentBinded.setCity(agent.getCity());
		agentBinded.setNeighborhood(agent.getNeighborhood());
		agentBinded.setCountry(agent.getCountry());
		agentBinded.setState(agent.getState());
		agentBinded.setStreet(agent.getStreet());
		agentBinded.setStreetType(agent.getStreetType());
		agentBinded.setZipCode(agent.getZipCode());
		agentBinded.setEmail(agent.getEmail());
		agentBinded.setStreetNumber(agent.getStreetNumber());
		// The model's address complement fills the engine's street complement.
		agentBinded.setStreetComplement(agent.getAddressComplement());
		// The model's DDD getters feed the engine's Std (area code) setters, and IDD feeds Idd,
		// for the cellphone here and for the landline below via getIdd and getDdd.
		agentBinded.setCellphoneIdd(agent.getCellphoneIDD());
		agentBinded.setCellphoneStd(agent.getCellphoneDDD());
		agentBinded.setCellphone(agent.getCellphone());
		agentBinded.setPhoneIdd(agent.getIdd());
		agentBinded.setPhoneStd(agent.getDdd());
		agentBinded.setPhone(agent.getPhone());
		// Custom fields 1 to 10 map one to one onto record complements 1 to 10.
		agentBinded.setRecordComplement1(agent.getCustomField1());
		agentBinded.setRecordComplement2(agent.getCustomField2());
		agentBinded.setRecordComplement3(agent.getCustomField3());
		agentBinded.setRecordComplement4(agent.getCustomField4());
		agentBinded.setRecordComplement5(agent.getCustomField5());
		agentBinded.setRecordComplement6(agent.getCustomField6());
		agentBinded.setRecordComplement7(agent.getCustomField7());
		agentBinded.setRecordComplement8(agent.getCustomField8());
		agentBinded.setRecordComplement9(agent.getCustomField9());
		agentBinded.setRecordComplement10(agent.getCustomField10());
		agentBinded.setLogin(agent.getLogin());
		// The three user-kind flags are boxed with Boolean.valueOf, like the active flag above.
		agentBinded.setMobileUser(Boolean.valueOf(agent.isMobileUser()));
		agentBinded.setBiUser(Boolean.valueOf(agent.isBiUser()));
		agentBinded.setCenterwebUser(Boolean.valueOf(agent.isCenterwebUser()));
		agentBinded.setCenterwebUserRole(agent.getCenterwebUserRole());
		agentBinded.setThirdPartyToken(agent.getThirdPartyToken());
		return agentBinded;
	}
}
