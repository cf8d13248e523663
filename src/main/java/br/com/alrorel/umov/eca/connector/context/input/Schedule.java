/*
 * Mutable bean for one schedule with its situation, timing, tolerances, ten free custom slots, the
 * agent and service local it points to, its activities and its custom fields. Each field starts
 * null, and setters store values as given without checks. Dates and hours are plain strings, so
 * nothing here parses, orders or compares them, and a start that falls after an end is kept as is.
 * Lists and nested objects are held by reference, so the caller and this bean share them.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;

/**
 * The schedule (when) of the input context: the task. Dates are yyyy-mm-dd and hours hh:mm.
 */
public class Schedule {
	private Long id;
	/**
	 * The situation is an object with its own id and description rather than a code, so reading
	 * its description needs both this field and that object to be non-null.
	 */
	private ScheduleSituation situation;
	/**
	 * Single-character code held as a boxed Character; it stays null when unset, and unboxing it
	 * to char then throws NullPointerException.
	 */
	private Character origin;
	/**
	 * The planned hour and date are separate strings; joining them into one moment is left to the
	 * reader, and an empty or malformed string is stored unchanged.
	 */
	private String hour;
	private String date;
	/**
	 * Boxed Integer, so no priority (null) differs from priority 0; no range is enforced.
	 */
	private Integer priority;
	/**
	 * The execution date and hour sit beside the separate start and end pairs below; the bean
	 * keeps all of them side by side and does not derive one from another.
	 */
	private String executionDate;
	private String executionHour;
	private String alternativeIdentifier;
	/**
	 * Another single-character code like origin, with no check on which characters are allowed.
	 */
	private Character exportSituation;
	private String observation;
	private Boolean active;
	private Character activitiesOrigin;
	/**
	 * Ten numbered free-text slots, each with its own getter and setter; there is no list or
	 * indexed access, so code that walks them must call each accessor by name.
	 */
	private String customField1;
	private String customField2;
	private String customField3;
	private String customField4;
	private String customField5;
	private String customField6;
	private String customField7;
	private String customField8;
	private String customField9;
	private String customField10;
	/**
	 * The forecast end is split into a date string and a time string, kept apart from the actual
	 * start and end pairs further down.
	 */
	private String executionForecastEndDate;
	private String executionForecastEndTime;
	/**
	 * Six tolerance counts, all boxed Integer; null means unset, and negative values are not
	 * rejected.
	 */
	private Integer toleranceBeforeStart;
	private Integer toleranceAfterStart;
	private Integer toleranceBeforeEnd;
	private Integer toleranceAfterEnd;
	private Integer toleranceBlockBefore;
	private Integer toleranceBlockAfter;
	/**
	 * The actual start and end each come as a date string and a time string; nothing here checks
	 * that the end follows the start.
	 */
	private String executionStartDate;
	private String executionStartTime;
	private String executionEndDate;
	private String executionEndTime;
	/**
	 * Boxed Boolean flag; a caller that unboxes it to boolean while it is null gets
	 * NullPointerException, so test for null before using it in a condition.
	 */
	private Boolean recreateTaskOnPda;
	/**
	 * Held by reference, so changes made to the agent or service local object after setting show
	 * through getAgent and getServiceLocal.
	 */
	private Agent agent;
	private ServiceLocal serviceLocal;
	/**
	 * The activities list is kept as passed in, not copied; it is null until set, which a reader
	 * should tell apart from an empty list.
	 */
	private List<Activity> activities;
	private List<CustomField> customFields;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ScheduleSituation getSituation() {
		return situation;
	}

	public void setSituation(ScheduleSituation situation) {
		this.situation = situation;
	}

	public Character getOrigin() {
		return origin;
	}

	public void setOrigin(Character origin) {
		this.origin = origin;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(String executionDate) {
		this.executionDate = executionDate;
	}

	public String getExecutionHour() {
		return executionHour;
	}

	public void setExecutionHour(String executionHour) {
		this.executionHour = executionHour;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public Character getExportSituation() {
		return exportSituation;
	}

	public void setExportSituation(Character exportSituation) {
		this.exportSituation = exportSituation;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Character getActivitiesOrigin() {
		return activitiesOrigin;
	}

	public void setActivitiesOrigin(Character activitiesOrigin) {
		this.activitiesOrigin = activitiesOrigin;
	}

	public String getCustomField1() {
		return customField1;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public String getCustomField2() {
		return customField2;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public String getCustomField10() {
		return customField10;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public String getExecutionForecastEndDate() {
		return executionForecastEndDate;
	}

	public void setExecutionForecastEndDate(String executionForecastEndDate) {
		this.executionForecastEndDate = executionForecastEndDate;
	}

	public String getExecutionForecastEndTime() {
		return executionForecastEndTime;
	}

	public void setExecutionForecastEndTime(String executionForecastEndTime) {
		this.executionForecastEndTime = executionForecastEndTime;
	}

	public Integer getToleranceBeforeStart() {
		return toleranceBeforeStart;
	}

	public void setToleranceBeforeStart(Integer toleranceBeforeStart) {
		this.toleranceBeforeStart = toleranceBeforeStart;
	}

	public Integer getToleranceAfterStart() {
		return toleranceAfterStart;
	}

	public void setToleranceAfterStart(Integer toleranceAfterStart) {
		this.toleranceAfterStart = toleranceAfterStart;
	}

	public Integer getToleranceBeforeEnd() {
		return toleranceBeforeEnd;
	}

	public void setToleranceBeforeEnd(Integer toleranceBeforeEnd) {
		this.toleranceBeforeEnd = toleranceBeforeEnd;
	}

	public Integer getToleranceAfterEnd() {
		return toleranceAfterEnd;
	}

	public void setToleranceAfterEnd(Integer toleranceAfterEnd) {
		this.toleranceAfterEnd = toleranceAfterEnd;
	}

	public Integer getToleranceBlockBefore() {
		return toleranceBlockBefore;
	}

	public void setToleranceBlockBefore(Integer toleranceBlockBefore) {
		this.toleranceBlockBefore = toleranceBlockBefore;
	}

	public Integer getToleranceBlockAfter() {
		return toleranceBlockAfter;
	}

	public void setToleranceBlockAfter(Integer toleranceBlockAfter) {
		this.toleranceBlockAfter = toleranceBlockAfter;
	}

	public String getExecutionStartDate() {
		return executionStartDate;
	}

	public void setExecutionStartDate(String executionStartDate) {
		this.executionStartDate = executionStartDate;
	}

	public String getExecutionStartTime() {
		return executionStartTime;
	}

	public void setExecutionStartTime(String executionStartTime) {
		this.executionStartTime = executionStartTime;
	}

	public String getExecutionEndDate() {
		return executionEndDate;
	}

	public void setExecutionEndDate(String executionEndDate) {
		this.executionEndDate = executionEndDate;
	}

	public String getExecutionEndTime() {
		return executionEndTime;
	}

	public void setExecutionEndTime(String executionEndTime) {
		this.executionEndTime = executionEndTime;
	}

	public Boolean getRecreateTaskOnPda() {
		return recreateTaskOnPda;
	}

	public void setRecreateTaskOnPda(Boolean recreateTaskOnPda) {
		this.recreateTaskOnPda = recreateTaskOnPda;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public ServiceLocal getServiceLocal() {
		return serviceLocal;
	}

	public void setServiceLocal(ServiceLocal serviceLocal) {
		this.serviceLocal = serviceLocal;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this schedule's custom fields.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}
}
