/*
 * Models one task as held on the device: descriptive text, scheduling strings, tolerances,
 * location data, chat settings, searchable copies of several columns and many boolean display and
 * execution flags. Almost every member is a plain getter or setter. The logic sits in three
 * places: getObservation may prefix the priority when an application feature toggle is on,
 * compareTo sorts tasks by their ordination text with Brazilian Portuguese collation, and isFake
 * treats an id of 0 as a placeholder. Icon methods and toString feed list display, and clone
 * delegates to the superclass.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;

import java.text.Collator;
import java.util.Locale;

public class Task extends BaseEntity implements Comparable<Task>, Listable, Cloneable {

	private String taskToken;

	private String taskTypeDescription;

	private String urlIconDownload;

	private long taskTypeId;

	/**
	 * Read by getObservation, where only a value above 0 is put in front of the observation text;
	 * 0 or a negative value leaves the observation unchanged.
	 */
	private int priority;

	private long locationId;

	/**
	 * Held alongside locationId, but no code here keeps the two in step; setLocation does not
	 * touch locationId.
	 */
	private Location location;

	/**
	 * Most string fields start as empty strings, so their getters return non-null text until a
	 * setter stores null; description also feeds toString.
	 */
	private String description = "";

	/**
	 * Compared as text by compareTo, not as a number, so an ordination of "10" sorts before "9".
	 */
	private String ordination = "";

	private String dateAndTime = "";

	/**
	 * Stored as given; getObservation may return it with a priority prefix, so reading it through
	 * the getter and writing it back with setObservation stores the prefixed form.
	 */
	private String observation = "";

	private String customField1 = "";

	private String customField2 = "";

	private String customField3 = "";

	private String customField4 = "";

	private String customField5 = "";

	private String customField6 = "";	

	private String customField7 = "";	

	private String customField8 = "";	

	private String customField9 = "";	

	private String customField10 = "";

	/**
	 * Tolerances are kept as strings, and nothing in this class parses them into minutes.
	 */
	private String beforeStartTaskMinutesTolerance = "";

	private String afterStartTaskMinutesTolerance = "";

	/**
	 * Unlike most string fields, grouping and groupingField start as null.
	 */
	private String grouping;

	private String groupingField;

	/**
	 * Each searchable column is set on its own; nothing here derives it from description,
	 * observation or location text, so whoever fills the task must set these too.
	 */
	private String searchableColumnWithoutAccentsAndCedilla = "";

	private String startDateAndTime = "";

	/**
	 * Starts as null, unlike startDateAndTime, which starts empty.
	 */
	private String checkinStartTime;

	private String searchableLocationAlternativeIdColumn = "";

	private String searchableLocationDescriptionColumn = "";

	private String searchableLocationAddressColumn = "";

	private String searchableObservationColumn = "";

	private String searchableLocationCorporateNameColumn = "";

	private String searchableAlternativeIdColumn = "";

	private long acceleratedActivityTaskId;

	private long activityTypeId;

	private boolean mustAutomaticStart;

	private String geoCoordinateFromLocation;

	/**
	 * Read through mustRecreateTaskAfterFinish and written through setRecreateTaskAfterFinish,
	 * whose names differ from the field's.
	 */
	private boolean mustRecreateTaskAfterFinish;

	private String expectedEndingDateAndTime = "";	

	private boolean mustShowWhatsAppActivityTaskIcon;

	private boolean hasMandatoryActivity;	

	private boolean hasBeginExecutionHistorical;	

	private String alternativeId = "";

	private boolean enableChat;	

	/**
	 * The chat strings start as null, so a task with chat enabled still needs them set before use.
	 */
	private String chatToken;	

	private String chatUser;		

	private String chatGroupChannel;	

	private boolean usingInternalId;	

	/**
	 * Location text kept on the task itself, set separately from the location object and from the
	 * searchable location columns.
	 */
	private String locationDescription;	

	private String locationAddress;	

	private String locationAlternativeId;	

	private String locationCorporateName;	

	private boolean onlyHeader;

	private boolean firstTaskAvailable;	

	private boolean validateDateTime;

	/**
	 * Set to false explicitly, which matches the boolean default.
	 */
	private boolean showTaskDataWhenShowFirstTaskOnlyDataIsTrue = false;

	private boolean hasSomeActivityTaskExecuted;

	private boolean allActivitiesConfiguredToKeepOnMobile;	

	private boolean hasChatMessageNotRead;	

	/**
	 * Finish tolerances mirror the start tolerances: strings that start empty.
	 */
	private String beforeFinishTaskMinutesTolerance = "";

	private String afterFinishTaskMinutesTolerance = "";	

	public long getAcceleratedActivityTaskId() {
		return acceleratedActivityTaskId;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAfterFinishTaskMinutesTolerance() {
		return afterFinishTaskMinutesTolerance;
	}

	public String getAfterStartTaskMinutesTolerance() {
		return afterStartTaskMinutesTolerance;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public String getBeforeFinishTaskMinutesTolerance() {
		return beforeFinishTaskMinutesTolerance;
	}

	public String getBeforeStartTaskMinutesTolerance() {
		return beforeStartTaskMinutesTolerance;
	}

	public String getChatGroupChannel() {
		return chatGroupChannel;
	}

	public String getChatToken() {
		return chatToken;
	}

	public String getChatUser() {
		return chatUser;
	}

	public String getCheckinStartTime() {
		return checkinStartTime;
	}

	public String getCustomField1() {
		return customField1;
	}

	public String getCustomField10() {
		return customField10;
	}

	public String getCustomField2() {
		return customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the same task drawable resource whatever the task's state.
	 */
	public int getDrawableResourceId() {
		return R.drawable.icon_task;
	}

	public String getExpectedEndingDateAndTime() {
		return expectedEndingDateAndTime;
	}

	public String getGeoCoordinateFromLocation() {
		return geoCoordinateFromLocation;
	}

	public String getGrouping() {
		return grouping;
	}

	public String getGroupingField() {
		return groupingField;
	}

	public Location getLocation() {
		return location;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public String getLocationAlternativeId() {
		return locationAlternativeId;
	}

	public String getLocationCorporateName() {
		return locationCorporateName;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public long getLocationId() {
		return locationId;
	}

	/**
	 * Adds the prefix only when the feature toggle exists and is enabled, the observation is
	 * non-empty, priority is above 0 and the text does not already contain " - ". For priority 3
	 * and observation "Check meter" it returns "3 - Check meter". An observation already holding "
	 * - " comes back unchanged, which also keeps a prefixed value from being prefixed twice. In
	 * every other case the stored text is returned as is.
	 */
	public String getObservation() {
		// Looked up on every call, so the current toggle state applies each time.
		UMovApplication application = UMovApplication.getInstance();
		// The null check lets the method return the raw observation when no toggle object is
		// available.
		if (application.getFeatureToggle() != null && 
			application.getFeatureToggle().isEnableAddPriorityBeforeObservationOnTask()) {
			if (!TextUtils.isEmpty(observation) && priority > 0 && !observation.contains(" - ")) {
				return priority + " - " + observation;
			}
		}
		return observation;
	}

	public String getOrdination() {
		return ordination;
	}

	public int getPriority() {
		return priority;
	}

	public String getSearchableAlternativeIdColumn() {
		return searchableAlternativeIdColumn;
	}

	public String getSearchableColumnWithoutAccentsAndCedilla() {
		return searchableColumnWithoutAccentsAndCedilla;
	}

	public String getSearchableLocationAddressColumn() {
		return searchableLocationAddressColumn;
	}

	public String getSearchableLocationAlternativeIdColumn() {
		return searchableLocationAlternativeIdColumn;
	}

	public String getSearchableLocationCorporateNameColumn() {
		return searchableLocationCorporateNameColumn;
	}

	public String getSearchableLocationDescriptionColumn() {
		return searchableLocationDescriptionColumn;
	}

	public String getSearchableObservationColumn() {
		return searchableObservationColumn;
	}

	public String getStartDateAndTime() {
		return startDateAndTime;
	}

	public String getTaskToken() {
		return taskToken;
	}

	public String getTaskTypeDescription() {
		return taskTypeDescription;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	/**
	 * Delegates to getUrlIconDownload, so both always return the same value.
	 */
	public String getUrlIconDownloadForAlertDialogList() {
		return this.getUrlIconDownload();
	}

	/**
	 * A boolean accessor named with get rather than is, unlike the other flags.
	 */
	public boolean getValidateDateTime() {
		return validateDateTime;
	}

	public boolean hasBeginExecutionHistorical() {
		return hasBeginExecutionHistorical;
	}

	public boolean isAllActivitiesConfiguredToKeepOnMobile() {
		return allActivitiesConfiguredToKeepOnMobile;
	}

	public boolean isEnableChat() {
		return enableChat;
	}

	/**
	 * Returns true only when the inherited id is exactly 0; any other value, negative included,
	 * counts as a real task.
	 */
	public boolean isFake() {
		return (getId() == 0);
	}

	public boolean isFirstTaskAvailable() {
		return firstTaskAvailable;
	}

	public boolean isHasChatMessageNotRead() {
		return hasChatMessageNotRead;
	}

	public boolean isHasMandatoryActivity() {
		return hasMandatoryActivity;
	}

	public boolean isHasSomeActivityTaskExecuted() {
		return hasSomeActivityTaskExecuted;
	}

	public boolean isMustAutomaticStart() {
		return mustAutomaticStart;
	}

	public boolean isMustShowWhatsAppActivityTaskIcon() {
		return mustShowWhatsAppActivityTaskIcon;
	}

	public boolean isOnlyHeader() {
		return onlyHeader;
	}

	public boolean isShowTaskDataWhenShowFirstTaskOnlyDataIsTrue() {
		return showTaskDataWhenShowFirstTaskOnlyDataIsTrue;
	}

	public boolean isUsingInternalId() {
		return usingInternalId;
	}

	/**
	 * Returns a constant true that does not depend on the task's state.
	 */
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		return true;
	}

	public boolean mustRecreateTaskAfterFinish() {
		return mustRecreateTaskAfterFinish;
	}

	/**
	 * Also a constant true, independent of the task's fields.
	 */
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return true;
	}

	public void setAcceleratedActivityTaskId(long acceleratedActivityTaskId) {
		this.acceleratedActivityTaskId = acceleratedActivityTaskId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAfterFinishTaskMinutesTolerance(
			String afterFinishTaskMinutesTolerance) {
		this.afterFinishTaskMinutesTolerance = afterFinishTaskMinutesTolerance;
	}

	public void setAfterStartTaskMinutesTolerance(String afterStartTaskMinutesTolerance) {
		this.afterStartTaskMinutesTolerance = afterStartTaskMinutesTolerance;
	}

	public void setAllActivitiesConfiguredToKeepOnMobile(
			boolean allActivitiesConfiguredToKeepOnMobile) {
		this.allActivitiesConfiguredToKeepOnMobile = allActivitiesConfiguredToKeepOnMobile;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setBeforeFinishTaskMinutesTolerance(
			String beforeFinishTaskMinutesTolerance) {
		this.beforeFinishTaskMinutesTolerance = beforeFinishTaskMinutesTolerance;
	}

	public void setBeforeStartTaskMinutesTolerance(String beforeStartTaskMinutesTolerance) {
		this.beforeStartTaskMinutesTolerance = beforeStartTaskMinutesTolerance;
	}

	public void setChatGroupChannel(String chatGroupChannel) {
		this.chatGroupChannel = chatGroupChannel;
	}

	public void setChatToken(String chatToken) {
		this.chatToken = chatToken;
	}

	public void setChatUser(String chatUser) {
		this.chatUser = chatUser;
	}

	public void setCheckinStartTime(String checkinStartTime) {
		this.checkinStartTime = checkinStartTime;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnableChat(boolean enableChat) {
		this.enableChat = enableChat;
	}

	public void setExpectedEndingDateAndTime(String expectedEndingDateAndTime) {
		this.expectedEndingDateAndTime = expectedEndingDateAndTime;
	}

	public void setFirstTaskAvailable(boolean firstTaskAvailable) {
		this.firstTaskAvailable = firstTaskAvailable;
	}

	public void setGeoCoordinateFromLocation(String geoCoordinateFromLocation) {
		this.geoCoordinateFromLocation = geoCoordinateFromLocation;
	}

	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}

	public void setGroupingField(String groupingField) {
		this.groupingField = groupingField;
	}

	public void setHasBeginExecutionHistorical(boolean hasBeginExecutionHistorical) {
		this.hasBeginExecutionHistorical = hasBeginExecutionHistorical;
	}

	public void setHasChatMessageNotRead(boolean hasChatMessageNotRead) {
		this.hasChatMessageNotRead = hasChatMessageNotRead;
	}

	public void setHasMandatoryActivity(boolean hasMandatoryActivity) {
		this.hasMandatoryActivity = hasMandatoryActivity;
	}

	public void setHasSomeActivityTaskExecuted(boolean hasSomeActivityTaskExecuted) {
		this.hasSomeActivityTaskExecuted = hasSomeActivityTaskExecuted;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public void setLocationAlternativeId(String locationAlternativeId) {
		this.locationAlternativeId = locationAlternativeId;
	}

	public void setLocationCorporateName(String locationCorporateName) {
		this.locationCorporateName = locationCorporateName;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setMustAutomaticStart(boolean mustAutomaticStart) {
		this.mustAutomaticStart = mustAutomaticStart;
	}

	public void setMustShowWhatsAppActivityTaskIcon(boolean mustShowWhatsAppActivityTaskIcon) {
		this.mustShowWhatsAppActivityTaskIcon = mustShowWhatsAppActivityTaskIcon;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setOnlyHeader(boolean onlyHeader) {
		this.onlyHeader = onlyHeader;
	}

	public void setOrdination(String ordination) {
		this.ordination = ordination;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Writes the mustRecreateTaskAfterFinish field despite the shorter parameter name.
	 */
	public void setRecreateTaskAfterFinish(boolean recreateTaskAfterFinish) {
		this.mustRecreateTaskAfterFinish = recreateTaskAfterFinish;
	}

	public void setSearchableAlternativeIdColumn(
			String searchableAlternativeIdColumn) {
		this.searchableAlternativeIdColumn = searchableAlternativeIdColumn;
	}

	public void setSearchableColumnWithoutAccentsAndCedilla(String searchableColumnWithoutAccentsAndCedilla) {
		this.searchableColumnWithoutAccentsAndCedilla = searchableColumnWithoutAccentsAndCedilla;
	}

	public void setSearchableLocationAddressColumn(String searchableLocationAddressColumn) {
		this.searchableLocationAddressColumn = searchableLocationAddressColumn;
	}

	public void setSearchableLocationAlternativeIdColumn(
			String searchableLocationAlternativeIdColumn) {
		this.searchableLocationAlternativeIdColumn = searchableLocationAlternativeIdColumn;
	}

	public void setSearchableLocationCorporateNameColumn(
			String searchableLocationCorporateNameColumn) {
		this.searchableLocationCorporateNameColumn = searchableLocationCorporateNameColumn;
	}

	public void setSearchableLocationDescriptionColumn(String searchableLocationDescriptionColumn) {
		this.searchableLocationDescriptionColumn = searchableLocationDescriptionColumn;
	}

	public void setSearchableObservationColumn(String searchableObservationColumn) {
		this.searchableObservationColumn = searchableObservationColumn;
	}

	public void setShowTaskDataWhenShowFirstTaskOnlyDataIsTrue(
			boolean showTaskDataWhenShowFirstTaskOnlyDataIsTrue) {
		this.showTaskDataWhenShowFirstTaskOnlyDataIsTrue = showTaskDataWhenShowFirstTaskOnlyDataIsTrue;
	}

	public void setStartDateAndTime(String startDateAndTime) {
		this.startDateAndTime = startDateAndTime;
	}

	public void setTaskRoutingByRadiusOrCurrentDate(boolean taskRoutingByRadiusOrCurrentDate) {
	}

	public void setTaskToken(String taskToken) {
		this.taskToken = taskToken;
	}

	public void setTaskTypeDescription(String taskTypeDescription) {
		this.taskTypeDescription = taskTypeDescription;
	}

	public void setTaskTypeId(long taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public void setUsingInternalId(boolean usingInternalId) {
		this.usingInternalId = usingInternalId;
	}

	public void setValidateDateTime(boolean validateDateTime) {
		this.validateDateTime = validateDateTime;
	}

	/**
	 * Returns the description, so wherever toString is used a task shows its description text, or
	 * null if description was set to null.
	 */
	public String toString() {
		return getDescription();
	}

	/**
	 * Delegates to the superclass clone and narrows the result to Task; the checked exception
	 * comes from that call.
	 */
	@Override
	public Task clone() throws CloneNotSupportedException {
		return (Task) super.clone();
	}

	/**
	 * Builds a new pt-BR Collator on each call and compares the two ordination strings. With the
	 * default collator strength, letter differences outrank case, so "abc" sorts before "Abd".
	 * Equal ordinations return 0, and no other field is used to break the tie.
	 */
	public int compareTo(Task task) {
		return Collator.getInstance(new Locale("pt", "BR")).compare(this.getOrdination(), task.getOrdination());
	}
}
