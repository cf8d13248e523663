package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Task;

/**
 * Binds the current task into the connector's "when". The task's yyyyMMddHHmm date and time give
 * the schedule's yyyy-MM-dd date and HH:mm hour; the agent and the location go in as short
 * references.
 */
public class TaskBinder extends GenericEcaBinder {

	public static Schedule createBinder(Task task, Agent agent) {
		Schedule schedule = new Schedule();
		schedule.setId(toLong(String.valueOf(task.getId())));
		schedule.setAlternativeIdentifier(task.getAlternativeId());
		schedule.setObservation(task.getObservation());
		schedule.setPriority(Integer.valueOf(task.getPriority()));
		schedule.setDate(formatToEcaDate(task.getDateAndTime()));
		schedule.setHour(formatToEcaHour(task.getDateAndTime()));
		schedule.setCustomField1(task.getCustomField1());
		schedule.setCustomField2(task.getCustomField2());
		schedule.setCustomField3(task.getCustomField3());
		schedule.setCustomField4(task.getCustomField4());
		schedule.setCustomField5(task.getCustomField5());
		schedule.setCustomField6(task.getCustomField6());
		schedule.setCustomField7(task.getCustomField7());
		schedule.setCustomField8(task.getCustomField8());
		schedule.setCustomField9(task.getCustomField9());
		schedule.setCustomField10(task.getCustomField10());
		if (agent != null) {
			br.com.alrorel.umov.eca.connector.context.input.Agent agentBinded = new br.com.alrorel.umov.eca.connector.context.input.Agent();
			agentBinded.setId(toLong(String.valueOf(agent.getCentralId())));
			agentBinded.setName(agent.getName());
			agentBinded.setAlternativeIdentifier(agent.getAlternativeIdentifier());
			schedule.setAgent(agentBinded);
		}
		ServiceLocal serviceLocal = new ServiceLocal();
		serviceLocal.setId(toLong(String.valueOf(task.getLocationId())));
		serviceLocal.setDescription(task.getLocationDescription());
		serviceLocal.setAlternativeIdentifier(task.getLocationAlternativeId());
		schedule.setServiceLocal(serviceLocal);
		return schedule;
	}

	/**
	 * HH:mm from the hour and minute digits (positions 8 to 12) of a yyyyMMddHHmm value; a value
	 * without them gives null, which leaves the hour out.
	 */
	public static String formatToEcaHour(String dateAndTime) {
		if (dateAndTime == null || dateAndTime.length() < 12) {
			return null;
		}
		return dateAndTime.substring(8, 10) + ":" + dateAndTime.substring(10, 12);
	}
}
