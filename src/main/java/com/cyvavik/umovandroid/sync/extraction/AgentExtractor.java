package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

/**
 * The logged agent's server data: central id, central client (workspace) id, name, email. They go
 * into the current agent, the object that the app keeps in memory; a stored agent is updated, and
 * on a first login the login stores it afterwards.
 */
public class AgentExtractor extends EntityExtractor {

	private final AgentService agentService;

	public AgentExtractor(Context context) {
		this.agentService = new AgentService(context);
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		Agent agent = agentService.getCurrentAgent();
		agent.setCentralId(recordData.getNextLong());
		agent.setCentralClientId(recordData.getNextLong());
		agent.setName(recordData.getNextString());
		agent.setEmail(recordData.getNextString());
		agentService.update(agent);
	}
}
