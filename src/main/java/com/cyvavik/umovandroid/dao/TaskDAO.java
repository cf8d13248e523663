/*
 * Maps Task objects to and from the TASK table and builds the raw SQL that lists, searches, counts
 * and routes tasks. Writes go through setContentValuesToCreateOrUpdate and small ContentValues
 * updates keyed by id or taskToken. Reads come back through readFromCursor or
 * readSimplifiedFromCursor, which accept optional columns that only the joined queries supply. The
 * list and search queries assemble their text from shared fragment builders: the WhatsApp flag
 * column, the radius filter, the grouping-field sort key and the ORDER BY clause. Each fragment
 * must be appended where the surrounding statement expects it. Two conditions held outside the
 * class also change the generated SQL from call to call: the radius filter flag of the
 * WebRouterManager singleton, and whether any WhatsApp template activity task exists.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.model.webrouter.WebRouterServiceLocal;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the generic DAO to the TASK table. Base-class operations such as retrieve, update and
 * getRecordsCount rely on the column mapping, key criteria and ordering supplied by the overrides
 * below.
 */
public class TaskDAO extends DAO<Task> {

	private final static String TABLE_NAME = "TASK";
	
	public TaskDAO(Context context) {
		super(TABLE_NAME, context);
	}

	/**
	 * Copies every persisted column from the task into values for insert or update. Booleans go in
	 * either as Java booleans or as explicit 1/0 ints, and readFromCursor expects 1 for true in
	 * both cases. taskRoutingByRadius is not written here. In this class only
	 * markTasksAsNotRoutingByRadiusOrCurrentDate and unmarkTasksWereRoutingByRadiusOrCurrentDate
	 * change it.
	 */
	@Override
	public void setContentValuesToCreateOrUpdate(Task task,
			ContentValues values) {
		values.put("id", task.getId());
		values.put("locationId", task.getLocationId());
		values.put("dateAndTime", task.getDateAndTime());
		values.put("observation", task.getObservation());
		values.put("priority", task.getPriority());
		values.put("customField1", task.getCustomField1());
		values.put("customField2", task.getCustomField2());
		values.put("customField3", task.getCustomField3());
		values.put("customField4", task.getCustomField4());
		values.put("customField5", task.getCustomField5());
		values.put("customField6", task.getCustomField6());
		values.put("customField7", task.getCustomField7());
		values.put("customField8", task.getCustomField8());
		values.put("customField9", task.getCustomField9());
		values.put("customField10", task.getCustomField10());
		values.put("description", task.getDescription());
		values.put("ordination", task.getOrdination());
		// The ternary passes the same boolean through unchanged; ContentValues keeps it as a
		// Boolean and SQLite stores it as 1 or 0.
		values.put("hasBeginExecutionHistorical", ( task.hasBeginExecutionHistorical() ? true : false ) );
		values.put("recreateTaskAfterFinish", ( task.mustRecreateTaskAfterFinish() ? true : false ) );
		values.put("usingInternalId", task.isUsingInternalId());
		values.put("acceleratedActivityTaskId", task.getAcceleratedActivityTaskId());
		values.put("locationDescription", task.getLocationDescription());
		values.put("locationAddress",task.getLocationAddress());
        values.put("locationAlternativeId", task.getLocationAlternativeId());
		values.put("urlIconDownload", task.getUrlIconDownload());
		values.put("minutesOfToleranceBeforeDateTime", task.getBeforeStartTaskMinutesTolerance());
		values.put("minutesOfToleranceAfterDateTime", task.getAfterStartTaskMinutesTolerance());
		values.put("validateDateTime", task.getValidateDateTime());
		// Written as an explicit int; the reader treats only 1 as true.
		values.put("hasMandatoryActivity", task.isHasMandatoryActivity() ? 1 : 0);
		values.put("groupingField", task.getGroupingField());
		values.put("searchableColumnWithoutAccentsAndCedilla", task.getSearchableColumnWithoutAccentsAndCedilla());
		values.put("startDateAndTime", task.getStartDateAndTime());
		values.put("searchableLocationAlternativeIdColumn", task.getSearchableLocationAlternativeIdColumn());
		values.put("searchableLocationDescriptionColumn", task.getSearchableLocationDescriptionColumn());
		values.put("searchableLocationAddressColumn", task.getSearchableLocationAddressColumn());
		values.put("searchableObservationColumn", task.getSearchableObservationColumn());
		values.put("searchableLocationCorporateNameColumn", task.getSearchableLocationCorporateNameColumn());
		values.put("searchableAlternativeIdColumn", task.getSearchableAlternativeIdColumn());
		values.put("expectedEndingDateAndTime", task.getExpectedEndingDateAndTime());
		values.put("taskTypeId", task.getTaskTypeId());
		values.put("alternativeId", task.getAlternativeId());
		values.put("locationCorporateName", task.getLocationCorporateName());
		values.put("minutesOfToleranceBeforeEnd", task.getBeforeFinishTaskMinutesTolerance());
		values.put("minutesOfToleranceAfterEnd", task.getAfterFinishTaskMinutesTolerance());
		values.put("taskToken", task.getTaskToken());
		values.put("chatToken", task.getChatToken());
		values.put("chatGroupChannel", task.getChatGroupChannel());
		values.put("chatUser", task.getChatUser());
		values.put("hasChatMessageNotRead", task.isHasChatMessageNotRead());
		values.put("checkinStartTime", task.getCheckinStartTime());
		values.put("grouping", task.getGrouping());
		values.put("mustAutomaticStart", task.isMustAutomaticStart());
		values.put("taskTypeDescription", task.getTaskTypeDescription());
	}

	/**
	 * Builds a full Task from the current cursor row through CursorReader, reading each column by
	 * name. Some columns are added only by the joined list and search queries:
	 * groupingFieldActivityType, activityTypeId, hasWhatsAppActivityTask and enableChat. These are
	 * probed with isColumnOnCursor first, so the same reader also works on plain TASK rows.
	 * Integer flags become true only when equal to 1, except enableChat, which is true for any
	 * positive value.
	 */
	@Override
	public Task readFromCursor(Cursor dbCursor) {
		CursorReader cursorReader = new CursorReader(dbCursor);
		Task task = new Task();
		task.setId(cursorReader.getLong("id"));
		task.setLocationId(cursorReader.getLong("locationId"));
		task.setDateAndTime(cursorReader.getString("dateAndTime"));
		task.setObservation(cursorReader.getString("observation"));
		task.setPriority(cursorReader.getInt("priority"));
		task.setCustomField1(cursorReader.getString("customField1"));
		task.setCustomField2(cursorReader.getString("customField2"));
		task.setCustomField3(cursorReader.getString("customField3"));
		task.setCustomField4(cursorReader.getString("customField4"));
		task.setCustomField5(cursorReader.getString("customField5"));
		task.setCustomField6(cursorReader.getString("customField6"));
		task.setCustomField7(cursorReader.getString("customField7"));
		task.setCustomField8(cursorReader.getString("customField8"));
		task.setCustomField9(cursorReader.getString("customField9"));
		task.setCustomField10(cursorReader.getString("customField10"));
		task.setDescription(cursorReader.getString("description"));
		task.setOrdination(cursorReader.getString("ordination"));
		task.setHasBeginExecutionHistorical((cursorReader.getInt("hasBeginExecutionHistorical") == 1));
		task.setRecreateTaskAfterFinish((cursorReader.getInt("recreateTaskAfterFinish") == 1));
		task.setUsingInternalId((cursorReader.getInt("usingInternalId") == 1));
		task.setAcceleratedActivityTaskId(cursorReader.getLong("acceleratedActivityTaskId"));
		task.setLocationDescription(cursorReader.getString("locationDescription"));
		task.setLocationAddress(cursorReader.getString("locationAddress"));
		task.setLocationAlternativeId(cursorReader.getString("locationAlternativeId"));
		task.setUrlIconDownload(cursorReader.getString("urlIconDownload"));
		// When a query supplies groupingFieldActivityType, that value replaces the task's own
		// groupingField column.
		String groupingFieldActivityType = "groupingFieldActivityType";
		if (this.isColumnOnCursor(dbCursor, groupingFieldActivityType)) {
			task.setGroupingField(cursorReader.getString(groupingFieldActivityType));
		} else {
			task.setGroupingField(cursorReader.getString("groupingField"));
		}
		task.setBeforeStartTaskMinutesTolerance(cursorReader.getString("minutesOfToleranceBeforeDateTime"));
		task.setAfterStartTaskMinutesTolerance(cursorReader.getString("minutesOfToleranceAfterDateTime"));
		task.setValidateDateTime((cursorReader.getInt("validateDateTime") == 1));
		// activityTypeId is not among the columns written by setContentValuesToCreateOrUpdate.
		// When the cursor lacks it, the setter is skipped and the Task keeps whatever value it was
		// constructed with.
		if (this.isColumnOnCursor(dbCursor, "activityTypeId")) {
			task.setActivityTypeId(cursorReader.getLong("activityTypeId"));
		}
		task.setHasMandatoryActivity((cursorReader.getInt("hasMandatoryActivity") == 1));
		task.setSearchableColumnWithoutAccentsAndCedilla(cursorReader.getString("searchableColumnWithoutAccentsAndCedilla"));
		task.setStartDateAndTime(cursorReader.getString("startDateAndTime"));
		task.setSearchableLocationAlternativeIdColumn(cursorReader.getString("searchableLocationAlternativeIdColumn"));
		task.setSearchableLocationDescriptionColumn(cursorReader.getString("searchableLocationDescriptionColumn"));
		task.setSearchableLocationAddressColumn(cursorReader.getString("searchableLocationAddressColumn"));
		task.setSearchableObservationColumn(cursorReader.getString("searchableObservationColumn"));
		task.setSearchableLocationCorporateNameColumn(cursorReader.getString("searchableLocationCorporateNameColumn"));
		task.setSearchableAlternativeIdColumn(cursorReader.getString("searchableAlternativeIdColumn"));
		task.setExpectedEndingDateAndTime(cursorReader.getString("expectedEndingDateAndTime"));
		task.setTaskTypeId(cursorReader.getLong("taskTypeId"));
		task.setAlternativeId(cursorReader.getString("alternativeId"));
		task.setLocationCorporateName(cursorReader.getString("locationCorporateName"));
		// Read as a plain column, so every cursor passed here must carry it. A value of 1 is what
		// addFilterByRadiusWhenConfigurated requires for a task to pass the routing filter.
		task.setTaskRoutingByRadiusOrCurrentDate((cursorReader.getInt("taskRoutingByRadius") == 1));
		task.setAfterFinishTaskMinutesTolerance(cursorReader.getString("minutesOfToleranceAfterEnd"));
		task.setBeforeFinishTaskMinutesTolerance(cursorReader.getString("minutesOfToleranceBeforeEnd"));
        // Only queries that append getWhatAppSQLStatement or the whatsAppSelect subquery produce
        // this column. Without it the icon flag is set to false explicitly rather than left at its
        // default.
        if (this.isColumnOnCursor(dbCursor, "hasWhatsAppActivityTask")) {
            task.setMustShowWhatsAppActivityTaskIcon((cursorReader.getInt("hasWhatsAppActivityTask") == 1));
        } else {
            task.setMustShowWhatsAppActivityTaskIcon(false);
        }
        task.setTaskToken(cursorReader.getString("taskToken"));
        // The joined queries produce enableChat as coalesce(TT.enableChat, 0), so a task without a
        // matching TASKTYPE row reads 0 and chat stays disabled.
        if (this.isColumnOnCursor(dbCursor, "enableChat")) {
            task.setEnableChat(cursorReader.getInt("enableChat") > 0);
        } else {
			task.setEnableChat(false);
		}
        task.setChatToken(cursorReader.getString("chatToken"));
        task.setChatGroupChannel(cursorReader.getString("chatGroupChannel"));
        task.setChatUser(cursorReader.getString("chatUser"));
        task.setHasChatMessageNotRead((cursorReader.getInt("hasChatMessageNotRead") == 1));
        task.setCheckinStartTime(cursorReader.getString("checkinStartTime"));
		task.setGrouping(cursorReader.getString("grouping"));
		task.setMustAutomaticStart((cursorReader.getInt("mustAutomaticStart") == 1));
		task.setTaskTypeDescription(cursorReader.getString("taskTypeDescription"));
		return task;
	}

	/**
	 * Reads a narrower Task straight from the cursor with getColumnIndexOrThrow, so a missing
	 * required column throws IllegalArgumentException instead of being skipped. It omits
	 * customField1 to customField9, the searchable columns, and the hasBeginExecutionHistorical
	 * and usingInternalId flags. Unlike readFromCursor, it also picks up geoCoordinateFromLocation
	 * when that alias is present.
	 */
	@Override
	public Task readSimplifiedFromCursor(Cursor dbCursor) {
		Task task = new Task();
		task.setId(dbCursor.getLong(dbCursor.getColumnIndexOrThrow("id")));
		task.setDescription(dbCursor.getString(dbCursor.getColumnIndexOrThrow("description")));
		task.setLocationId(dbCursor.getLong(dbCursor.getColumnIndexOrThrow("locationId")));
		task.setPriority(dbCursor.getInt(dbCursor.getColumnIndexOrThrow("priority")));
		task.setDateAndTime(dbCursor.getString(dbCursor.getColumnIndexOrThrow("dateAndTime")));
		task.setOrdination(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ordination")));
		task.setRecreateTaskAfterFinish(dbCursor.getInt(dbCursor.getColumnIndexOrThrow("recreateTaskAfterFinish")) == 1);
		task.setCustomField10(dbCursor.getString(dbCursor.getColumnIndexOrThrow("customField10")));
		task.setAcceleratedActivityTaskId(dbCursor.getLong(dbCursor.getColumnIndexOrThrow("acceleratedActivityTaskId")));
		task.setObservation(dbCursor.getString(dbCursor.getColumnIndexOrThrow("observation")));
		task.setLocationDescription(dbCursor.getString(dbCursor.getColumnIndexOrThrow("locationDescription")));
		task.setLocationAddress(dbCursor.getString(dbCursor.getColumnIndexOrThrow("locationAddress")));
		task.setLocationAlternativeId(dbCursor.getString(dbCursor.getColumnIndexOrThrow("locationAlternativeId")));
		task.setUrlIconDownload(dbCursor.getString(dbCursor.getColumnIndexOrThrow("urlIconDownload")));
		String groupingFieldActivityType = "groupingFieldActivityType";
		if (this.isColumnOnCursor(dbCursor, groupingFieldActivityType)) {
			task.setGroupingField(dbCursor.getString(dbCursor.getColumnIndexOrThrow(groupingFieldActivityType)));
		} else {
			task.setGroupingField(dbCursor.getString(dbCursor.getColumnIndexOrThrow("groupingField")));
		}
		task.setBeforeStartTaskMinutesTolerance(dbCursor.getString(dbCursor.getColumnIndexOrThrow("minutesOfToleranceBeforeDateTime")));
		task.setAfterStartTaskMinutesTolerance(dbCursor.getString(dbCursor.getColumnIndexOrThrow("minutesOfToleranceAfterDateTime")));
		task.setValidateDateTime((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("validateDateTime")) == 1));
		if (this.isColumnOnCursor(dbCursor, "activityTypeId")) {
			task.setActivityTypeId(dbCursor.getLong(dbCursor.getColumnIndexOrThrow("activityTypeId")));
		}
		task.setHasMandatoryActivity((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("hasMandatoryActivity")) == 1));
		task.setExpectedEndingDateAndTime(dbCursor.getString(dbCursor.getColumnIndexOrThrow("expectedEndingDateAndTime")));
		task.setTaskTypeId(dbCursor.getLong(dbCursor.getColumnIndexOrThrow("taskTypeId")));
		task.setAlternativeId(dbCursor.getString(dbCursor.getColumnIndexOrThrow("alternativeId")));
		task.setLocationCorporateName(dbCursor.getString(dbCursor.getColumnIndexOrThrow("locationCorporateName")));
		task.setTaskRoutingByRadiusOrCurrentDate((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("taskRoutingByRadius")) == 1));
		task.setAfterFinishTaskMinutesTolerance(dbCursor.getString(dbCursor.getColumnIndexOrThrow("minutesOfToleranceAfterEnd")));
		task.setBeforeFinishTaskMinutesTolerance(dbCursor.getString(dbCursor.getColumnIndexOrThrow("minutesOfToleranceBeforeEnd")));
		if (this.isColumnOnCursor(dbCursor, "hasWhatsAppActivityTask")) {
			task.setMustShowWhatsAppActivityTaskIcon((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("hasWhatsAppActivityTask")) == 1));
		} else {
			task.setMustShowWhatsAppActivityTaskIcon(false);
		}
        task.setTaskToken(dbCursor.getString(dbCursor.getColumnIndexOrThrow("taskToken")));
        if (this.isColumnOnCursor(dbCursor, "enableChat")) {
            task.setEnableChat(dbCursor.getInt(dbCursor.getColumnIndexOrThrow("enableChat")) > 0);
        } else {
        	task.setEnableChat(false);
		}
        task.setChatToken(dbCursor.getString(dbCursor.getColumnIndexOrThrow("chatToken")));
        task.setChatGroupChannel(dbCursor.getString(dbCursor.getColumnIndexOrThrow("chatGroupChannel")));
        task.setChatUser(dbCursor.getString(dbCursor.getColumnIndexOrThrow("chatUser")));
        task.setHasChatMessageNotRead((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("hasChatMessageNotRead")) == 1));
        task.setCheckinStartTime(dbCursor.getString(dbCursor.getColumnIndexOrThrow("checkinStartTime")));
		task.setGrouping(dbCursor.getString(dbCursor.getColumnIndexOrThrow("grouping")));
		// geoCoordinateFromLocation is the LOCATION.geoCoordinate alias added by the list and
		// search queries; plain TASK cursors do not have it.
		if (this.isColumnOnCursor(dbCursor, "geoCoordinateFromLocation")) {
			task.setGeoCoordinateFromLocation(dbCursor.getString(dbCursor.getColumnIndexOrThrow("geoCoordinateFromLocation")));
		}
		task.setMustAutomaticStart((dbCursor.getInt(dbCursor.getColumnIndexOrThrow("mustAutomaticStart")) == 1));
		task.setTaskTypeDescription(dbCursor.getString(dbCursor.getColumnIndexOrThrow("taskTypeDescription")));
		return task;
	}
	
	/**
	 * Tasks are matched by id. Both the base-class update and
	 * updateStartDateAndTimeAndHasExecutionHistoricalFlag use this criteria to find the row.
	 */
	@Override
	public Criteria getDefaultCriteriaToCompare(Task task) {
		return new Criteria("id", task.getId());
	}

	/**
	 * Default sort column handed to the base DAO; the raw SQL queries below build their own ORDER
	 * BY instead.
	 */
	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"ordination"};
	}

	@Override
	public int getDefaultLimit() {
		return 100;
	}	

	/**
	 * Counts TASK rows whose locationId equals the argument; a location with no tasks gives 0.
	 */
	public int getTasksCountForLocation(long locationId) {
		return getRecordsCount(new Criteria("locationId", locationId));

	}

	public DataResult<Task> getTasksForLocation(long locationId){
		return retrieve(new Criteria("locationId", locationId));
	}
	
	/**
	 * Writes only startDateAndTime and hasBeginExecutionHistorical for the row with the task's id,
	 * leaving every other column as stored.
	 */
	public DataResult<Task> updateStartDateAndTimeAndHasExecutionHistoricalFlag(Task task){
		ContentValues values = new ContentValues();
		values.put("startDateAndTime", task.getStartDateAndTime());
		values.put("hasBeginExecutionHistorical", (task.hasBeginExecutionHistorical() ? true : false));
		return update(values, this.getDefaultCriteriaToCompare(task));		
	}

	/**
	 * The inner select stops at the first task linked, through the relationship table, to an
	 * activity task of the given type. The outer count is therefore 0 or 1, and the check stops at
	 * that first match.
	 */
	public boolean hasTasksOnActivityType(long activityTypeId) {
		String sql = "select count(1) from"
				+ "(select 1 from task AS Task, taskActivityTaskRelationship AS TaskActivityTaskRelationship, activityTask AS ActivityTask "
				+ "where Task.id == TaskActivityTaskRelationship.taskId and TaskActivityTaskRelationship.activityTaskId == ActivityTask.id "
				+ "and ActivityTask.activityTypeId = " + activityTypeId + " limit 1)";
		return (getRecordsCountBySQL(sql) > 0);
	}

	/**
	 * Lists tasks linked to at least one activity task whose activityTypeId is 0. DISTINCT
	 * collapses the repeated rows a task gets when several of its activity tasks match. No radius
	 * filter is applied here, unlike the filtered variant. An unknown order value yields no ORDER
	 * BY, leaving row order to SQLite.
	 */
	public DataResult<Task> retrieveTasksWithoutActivityType(int order, int limit, String ascOrDesc) {
		StringBuilder selectSQLBuilder = new StringBuilder();
		selectSQLBuilder.append("SELECT DISTINCT ");
		selectSQLBuilder.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* ");
		// Must come right after the select list and before FROM, because the fragment starts with
		// a comma and adds one more column.
		selectSQLBuilder.append(this.getWhatAppSQLStatement());
		selectSQLBuilder.append("FROM ACTIVITYTASK ");
		selectSQLBuilder.append("JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId ");
		selectSQLBuilder.append("JOIN TASK ON TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId ");
		selectSQLBuilder.append("LEFT JOIN LOCATION on TASK.locationId = LOCATION.centralId ");
		selectSQLBuilder.append("LEFT JOIN TASKTYPE TT on TASK.taskTypeId = TT.centralId ");
		selectSQLBuilder.append("WHERE ACTIVITYTASK.activityTypeId = 0 ");
		selectSQLBuilder.append(this.getSQLOrderByTasks(order, ascOrDesc));
		return this.doQueryBySQL(selectSQLBuilder.toString(), null, limit, true);
	}

    /**
     * Lists tasks linked to activity tasks of the given type. A relationship is skipped when it is
     * already executed and its activity task's executionType is 2. The radius filter is called
     * with true because the WHERE clause already exists, so the condition is prefixed with AND.
     */
    public DataResult<Task> retrieveTasksFilteredByActivityType(long activityTypeId, int order, int limit, String ascOrDesc) {
		StringBuilder select = new StringBuilder();
        select.append("SELECT DISTINCT ");
		select.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* ");
        select.append(this.getWhatAppSQLStatement());
        select.append("FROM ACTIVITYTASK ");
        select.append("JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId ");
        select.append("JOIN TASK ON TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId ");
		select.append("left join TASKTYPE TT on TASK.taskTypeId = TT.centralId ");
		select.append("left join LOCATION on TASK.locationId = LOCATION.centralId ");
        select.append("WHERE ACTIVITYTASK.activityTypeId =  ").append(activityTypeId).append(" ");
        select.append("AND NOT (TASKACTIVITYTASKRELATIONSHIP.executed == 1 AND ACTIVITYTASK.executionType == 2) ");
		select.append(this.addFilterByRadiusWhenConfigurated(true));
        select.append(this.getSQLOrderByTasks(order, ascOrDesc));
        return this.doQueryBySQL(select.toString(), null, limit, true);
    }

	/**
	 * Returns an extra select-list column, hasWhatsAppActivityTask. It is 1 when the task has a
	 * pending activity-task template of either WhatsApp type; pending means not both executed and
	 * of executionType 2. When ActivityTaskService reports no WhatsApp template at all, an empty
	 * string is returned, so readers see no such column and switch the icon off.
	 */
	private String getWhatAppSQLStatement() {
		StringBuilder sql = new StringBuilder("");
		if ((new ActivityTaskService(getContext())).thereIsWhatsAppTemplateActivityTask()) {
			sql.append(", (EXISTS (select 1 FROM ACTIVITYTASK JOIN TASKACTIVITYTASKRELATIONSHIP ON ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId ")
					.append("WHERE TASKACTIVITYTASKRELATIONSHIP.taskId = TASK.id AND ACTIVITYTASK.activityTaskTemplate = 1 ")
					.append("AND ACTIVITYTASK.activityTaskTemplateType ")
					.append("in ('").append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType()).append("', '")
					.append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType()).append("') ")
					.append("AND NOT (TASKACTIVITYTASKRELATIONSHIP.executed = 1 AND ACTIVITYTASK.executionType = 2)) ) As hasWhatsAppActivityTask ");

		}
		return sql.toString();
	}

	/**
	 * Maps order values 1 to 5 to a sort clause. ascOrDesc is appended unchanged after each key,
	 * so callers pass ASC or DESC. Text keys use COLLATE LOCALIZED. Any other order returns an
	 * empty string and the query stays unsorted. For example, order 5 with DESC gives priority
	 * DESC, then dateAndTime DESC.
	 */
	private String getSQLOrderByTasks(int order, String ascOrDesc) {
		StringBuilder builder = new StringBuilder("");
		switch (order) {
			case 1: // location description
				builder.append("ORDER BY task.locationDescription  COLLATE LOCALIZED ").append(ascOrDesc);
				break;
			case 2: // location address
				builder.append("ORDER BY task.locationAddress  COLLATE LOCALIZED ").append(ascOrDesc);
				break;
			case 3: // observation
				builder.append("ORDER BY task.observation  COLLATE LOCALIZED ").append(ascOrDesc);
				break;
			case 4: // date/time, then priority
				builder.append("ORDER BY task.dateAndTime ").append(ascOrDesc)
						.append(", task.priority ").append(ascOrDesc);
				break;
			case 5: // priority, then date/time
				builder.append("ORDER BY task.priority ").append(ascOrDesc)
						.append(", task.dateAndTime ").append(ascOrDesc);
				break;
		}
		return builder.toString();
	}

	/**
	 * Sets the unread-chat flag on every row whose taskToken matches, so callers can address a
	 * task by token without knowing its id.
	 */
	public void setTaskNotReadChatMessageStatus(String taskToken, boolean hasChatMessageNotRead) {
		Criteria criteria = new Criteria("taskToken", taskToken);
		ContentValues values = new ContentValues();
		values.put("hasChatMessageNotRead", hasChatMessageNotRead);
		this.update(values, criteria);
	}

	/**
	 * Builds one WebRouterSchedule per task for route planning. With grouping by activity type, a
	 * task qualifies through an activity task of the given type, or of any type with
	 * tasksCanBeScripted when activityType is null. Otherwise the shared scriptable-task statement
	 * is used. Both branches select the same columns, which the row loop below reads by name.
	 */
	public List<WebRouterSchedule> getWebRouterSchedules(SystemParameters systemParameters,
														 ActivityType activityType) {
		List<WebRouterSchedule> result = new ArrayList<>();
		StringBuilder select = new StringBuilder();

		if (systemParameters.isGroupsTasksByActivityType()) {
			select.append("select ");
			select.append("Task.id, ");
			select.append("Location.centralId, ");
			select.append("Location.description, ");
			select.append("Task.locationAddress, ");
			select.append("Location.geocoordinate, ");
			select.append("Task.dateAndTime, ");
			select.append("Task.expectedEndingDateAndTime, ");		
			select.append("Task.observation ");						
			select.append("from Task, Location ");
			select.append("where Task.locationId = Location.centralId ");
			select.append("and exists ");
			select.append("(select 1 from ActivityTask, TaskActivityTaskRelationship, ActivityType ");
			select.append("where TaskActivityTaskRelationship.taskId = Task.id ");
			select.append("and TaskActivityTaskRelationship.activityTaskId = ActivityTask.id ");
			// With a null activityType, the EXISTS subquery joins ActivityType to require a
			// scriptable type. With a type given, it compares the id directly and closes the
			// subquery on the next line.
			if(activityType == null) {
				select.append("and ActivityTask.activityTypeId = ActivityType.id ");
				select.append("and ActivityType.tasksCanBeScripted = 1) ");
			} else {
				select.append("and ActivityTask.activityTypeId = " + activityType.getId());
				select.append(") ");
			}
		} else {
			select.append(this.getWebRouterSchedulesSqlStatement(false));
		}
		// Sort keys come from the system parameters, and the same ASC or DESC suffix goes on every
		// key. Any ordination value not listed falls back to Task.id.
		select.append("order by ");
		
		switch ( systemParameters.getOrdinationWayTask() ) {
			case 1 :
				select.append("Task.locationDescription ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				select.append(", Task.locationDescription ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				break;
			case 2 :
				select.append("Task.locationAddress ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				break;
			case 3 :
				select.append("Task.observation ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				break;
			case 4 :
				select.append("Task.dateAndTime ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				select.append(", Task.priority ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				break;
			case 5 :
				select.append("Task.priority ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				select.append(", Task.dateAndTime ");
				select.append(this.getOrderByTypeAscOrDscFromRetrieveTasks(systemParameters));
				break;					
			default :
				select.append("Task.id ");
		}

        Cursor cursor = this.getCursorFromSQL(select.toString());
        try {
            // An empty result skips the loop and returns an empty list; the cursor is closed in
            // finally either way.
            if (cursor.moveToFirst()) {
                int routesCount = 0;
                DateFormatter dateFormatter = new DateFormatter();
				FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
                do {
                    // Each schedule's priority is its 1-based position in the sorted result, so
                    // the SQL ordering decides route priority; the third row gets priority 3.
                    routesCount++;
                    WebRouterSchedule routerSchedule = new WebRouterSchedule();
                    routerSchedule.setServicelocal(new WebRouterServiceLocal());
                    routerSchedule.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                    routerSchedule.setPriority(routesCount);
                    String dateAndTime = cursor.getString(cursor.getColumnIndexOrThrow("dateAndTime"));
					// An empty or null time becomes an empty string. Otherwise the internal format
					// is converted to DB date and DB time, joined by one space.
					if (TextUtils.isEmpty(dateAndTime)) {
						routerSchedule.setStartDateAndTime("");
					} else {
						routerSchedule.setStartDateAndTime(dateFormatter.convertStringInternalFormatToStringDateDBFormat(dateAndTime) + " " + dateFormatter.convertStringInternalFormatToStringTimeDBFormat(dateAndTime));
					}
                    String expectedEndingDateAndTime = cursor.getString(cursor.getColumnIndexOrThrow("expectedEndingDateAndTime"));
					if (TextUtils.isEmpty(expectedEndingDateAndTime)) {
						routerSchedule.setEndDateAndTime("");
					} else {
						routerSchedule.setEndDateAndTime(dateFormatter.convertStringInternalFormatToStringDateDBFormat(expectedEndingDateAndTime) + " " + dateFormatter.convertStringInternalFormatToStringTimeDBFormat(expectedEndingDateAndTime));
					}
                    routerSchedule.getServicelocal().setId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
					// With this toggle on, the task observation replaces the location description.
					if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList()) {
						String observation = cursor.getString(cursor.getColumnIndexOrThrow("observation"));
						// When priorities are prefixed to observations, only the text after the
						// last " - " is kept; for "3 - Check pump" lastIndexOf gives 1, plus 3 is
						// 4, leaving "Check pump". The contains check means lastIndexOf never
						// returns -1 here.
						if (!TextUtils.isEmpty(observation) && featureToggle.isEnableAddPriorityBeforeObservationOnTask() && observation.contains(" - ")) {
							try {
								observation = observation.substring(observation.lastIndexOf(" - ") + 3);
							} catch (Exception e) {
								Log.e("uMov", e.toString());
							}
						}
						routerSchedule.getServicelocal().setDescription(observation);
					} else {
						routerSchedule.getServicelocal().setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
					}
                    routerSchedule.getServicelocal().setGeoposition(cursor.getString(cursor.getColumnIndexOrThrow("geoCoordinate")));
                    routerSchedule.getServicelocal().setAddress(cursor.getString(cursor.getColumnIndexOrThrow("locationAddress")));
                    result.add(routerSchedule);
                } while (cursor.moveToNext());
            }
        } finally {
            this.closeCursor(cursor);
        }
		return result;
	}
		
	/**
	 * Returns DESC when the system parameters ask for descending task order, otherwise ASC.
	 */
	private String getOrderByTypeAscOrDscFromRetrieveTasks(SystemParameters systemParameters) {
		return systemParameters.isOrderByTasksForDesc() ? "DESC" : "ASC";
	}
		
	/**
	 * Lists unfinished tasks that meet three conditions: they are linked to the given activity
	 * tasks, they have a value for the radius custom field, and their location has a non-empty
	 * geoCoordinate. Results are ordered by priority. The custom field value is looked up on the
	 * location when mustSearchRadiusInCustomFieldFromLocation is true, otherwise on the task
	 * itself. TASKTYPE is left-joined, so tasks whose type row is missing still appear, with
	 * enableChat 0.
	 */
	public DataResult<Task> retrieveTasksThatExecuteBasedOnExecutionRadius(CustomField customFieldWithRadius,
																		   List<ActivityTask> activitiesTasks,
																		   boolean mustSearchRadiusInCustomFieldFromLocation){
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct coalesce(TT.enableChat, 0) as enableChat, Task.* from Task ");
		sql.append("inner join TaskActivityTaskRelationship, CustomFieldValue, Location ");
		sql.append("on Task.id = TaskActivityTaskRelationship.taskId ");
		sql.append("and ").append(this.getJoinConditionByTaskOrLocation(mustSearchRadiusInCustomFieldFromLocation)).append(" ");
		sql.append("and Task.locationId = Location.centralId ");
		sql.append("left join TASKTYPE TT on TASK.taskTypeId = TT.centralId  ");
		sql.append("where TaskActivityTaskRelationship.activityTaskId in (");
		sql.append(this.createInStatementWithActivitiesIds(activitiesTasks));
		sql.append(") and CustomFieldValue.customFieldId = ");
		sql.append(customFieldWithRadius.getCentralId()).append(" ");
		// finalized = 0 keeps only relationships not yet finalized.
		sql.append("and TaskActivityTaskRelationship.finalized = 0 ");

		// Rows whose location geoCoordinate is the empty string are excluded; a NULL geoCoordinate
		// also fails the <> comparison in SQL.
		sql.append("and Location.geoCoordinate <> '' ");
		sql.append("order by Task.priority");
		String sqlStatement = sql.toString();
		return this.doQueryBySQL(sqlStatement);
	}

	/**
	 * Chooses which id CustomFieldValue.entityId must equal: the task's location id when true, the
	 * task id otherwise.
	 */
	private String getJoinConditionByTaskOrLocation(boolean joinInLocation) {
		if ( joinInLocation ) {
			return "Task.locationId = CustomFieldValue.entityId";
		}
		return "Task.id = CustomFieldValue.entityId";
	}

	/**
	 * Joins the activity-task ids with ", " for an IN list; ids 5 and 7 give "5, 7", and an empty
	 * list gives an empty string.
	 */
	private String createInStatementWithActivitiesIds(List<ActivityTask> activitiesTasks) {
		StringBuilder inStatement = new StringBuilder();		
		for(ActivityTask activity: activitiesTasks){
			if ( inStatement.length() > 0 ) {
				inStatement.append(", ");
			}
			inStatement.append(activity.getId());
		}
		return inStatement.toString();
	}

	/**
	 * Rewrites the row's primary key from the local id to the centralId and clears
	 * usingInternalId. Only the TASK row changes here; other tables holding the old task id are
	 * not updated by this method.
	 */
	public DataResult<Task> replaceIdWithCentralId(long taskId, long centralId) {
		Criteria criteria = new Criteria("id", taskId); 
		ContentValues values = new ContentValues();
		values.put("id", centralId);
		values.put("usingInternalId", false);
		return update(values, criteria);
	}

	/**
	 * Returns tasks whose id is absent from the given list, restricted to positive ids, so rows
	 * with zero or negative ids are never returned.
	 */
	public DataResult<Task> retrieveTasksNotInListSentBySyncButKeepDuplicatedTasks(List<Long> taskIds) {
		return retrieve(new Criteria("id", "NOT IN", taskIds).and("id", ">", 0));
	}

	/**
	 * orderByType is concatenated straight into the SQL, so it must be ASC or DESC.
	 */
	public DataResult<Task> retrieveTasksWithAutomaticExecution(String orderByType) {
		String sql = "select * from Task where mustAutomaticStart = 1 order by ordination " + orderByType;
		return this.doQueryBySQL(sql);
	}

	/**
	 * Runs the count form of the same statement getWebRouterSchedules uses when tasks are not
	 * grouped by activity type, so the count and that schedule list agree on which tasks qualify.
	 */
	public int getScriptableTasksCount() {
		return getRecordsCountBySQL(this.getWebRouterSchedulesSqlStatement(true));
	}

	/**
	 * Sets taskRoutingByRadius back to 1 on every row that had 0, undoing
	 * markTasksAsNotRoutingByRadiusOrCurrentDate for all tasks at once.
	 */
	public void unmarkTasksWereRoutingByRadiusOrCurrentDate() {
		this.doQueryBySQL("UPDATE TASK SET taskRoutingByRadius = 1 where taskRoutingByRadius = 0");
	}

	/**
	 * Sets taskRoutingByRadius to 0 for the listed ids. While the WebRouterManager filter is on,
	 * those tasks drop out of the filtered lists and searches until they are unmarked.
	 */
	public void markTasksAsNotRoutingByRadiusOrCurrentDate(String arrayOfIdsSeparatedByComma) {
		ContentValues values = new ContentValues();
		values.put("taskRoutingByRadius", 0);
		this.update(values, new Criteria("id", "IN", arrayOfIdsSeparatedByComma));
	}

	/**
	 * Returns the routing-flag condition only while the WebRouterManager filter is on, otherwise
	 * an empty string. Pass true when the statement already has a WHERE clause, and the condition
	 * comes prefixed with AND. Pass false and the caller must add its own WHERE or AND.
	 */
	private String addFilterByRadiusWhenConfigurated(boolean isthereAlreadyAnWhereClauseOnSql) {
		if(WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()) {
			if(isthereAlreadyAnWhereClauseOnSql) {
				return " AND task.taskRoutingByRadius = 1 ";
			} else {
				return " task.taskRoutingByRadius = 1 ";
			}
		}
		return "";
	}

	/**
	 * Builds the non-grouped scriptable-task query: tasks joined to their location whose type has
	 * tasksCanBeScripted = 1, or whose taskTypeId is 0. The left join keeps tasks without a
	 * TaskType row, so the taskTypeId 0 test can still admit them. With returnCountQuery the
	 * select list is just count(*). The statement ends without ORDER BY so getWebRouterSchedules
	 * can append one.
	 */
	private String getWebRouterSchedulesSqlStatement(boolean returnCountQuery) {
		StringBuilder select = new StringBuilder("select distinct ");
		if (returnCountQuery) {
			select.append("count(*) ");
		} else {
			select.append("Task.id, ");
			select.append("Location.centralId, ");
			select.append("Location.description, ");
			select.append("Task.locationAddress, ");
			select.append("Location.geocoordinate, ");
			select.append("Task.dateAndTime, ");
			select.append("Task.expectedEndingDateAndTime, ");
			select.append("Task.observation ");
		}
		select.append("from Task left join TaskType ON Task.taskTypeId = TaskType.centralId");
		select.append(", Location where Task.locationId = Location.centralId ");
		select.append("and (TaskType.tasksCanBeScripted = 1 or Task.taskTypeId = 0)");
		return select.toString();
	}

	/**
	 * Counts rows with the given id. The limit applies to the single aggregate row, so the result
	 * is the plain count.
	 */
	public boolean isThereTaskWithId(long taskId) {
		return getRecordsCountBySQL("select count(*) from Task where id = " + taskId + " limit 1") > 0;
	}

	/**
	 * Lists every task, without restricting by activity type. When a WhatsApp template exists,
	 * tasks are joined to a per-task subquery whose max over the IN test is 1 when any linked
	 * activity task is a WhatsApp template type. That join sits in the WHERE clause, so in that
	 * branch only, tasks with no activity-task relationship are left out. Rows are sorted by the
	 * normalized grouping field, then ordination, then the chosen secondary key.
	 */
	public DataResult<Task> retrieveAllTasksWithoutGroupedByActivityType(int order, int limit, String ascOrDesc) {
		StringBuilder selectSQLBuilder = new StringBuilder();
		if ((new ActivityTaskService(getContext())).thereIsWhatsAppTemplateActivityTask()) {
			selectSQLBuilder.append("SELECT whatsAppSelect.hasWhatsAppActivityTask, ");
			selectSQLBuilder.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* FROM TASK ");
			selectSQLBuilder.append("left join TASKTYPE TT on task.taskTypeId = TT.centralId ");
			selectSQLBuilder.append("left join LOCATION on task.locationId = LOCATION.centralId, (");
			selectSQLBuilder.append("select TATR.taskId, max(activityTaskTemplateType ")
					.append("in ('").append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType()).append("', '")
					.append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType()).append("')) as hasWhatsAppActivityTask ");
			selectSQLBuilder.append("from ACTIVITYTASK AT, TaskActivityTaskRelationship TATR ");
			selectSQLBuilder.append("where AT.id = TATR.activityTaskId group by TATR.taskId ) whatsAppSelect ");
			selectSQLBuilder.append("where task.id = whatsAppSelect.taskId ");
			// The filter is called with false so it carries no AND, and the AND is added here.
			// Checking the flag first avoids a dangling AND when the filter is off.
			if(WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()) {
				selectSQLBuilder.append(" AND ");
				selectSQLBuilder.append(this.addFilterByRadiusWhenConfigurated(false));
			}
		} else {
			selectSQLBuilder.append("SELECT ");
			selectSQLBuilder.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* FROM TASK ");
			selectSQLBuilder.append("left join TASKTYPE TT on task.taskTypeId = TT.centralId ");
			selectSQLBuilder.append("left join LOCATION on task.locationId = LOCATION.centralId ");
			// WHERE is added only when the filter returns a condition, since this branch has no
			// other WHERE clause.
			if(WebRouterManager.getInstance().isFilterTaskRoutingByRadiusOrCurrentDate()) {
				selectSQLBuilder.append("WHERE ");
				selectSQLBuilder.append(this.addFilterByRadiusWhenConfigurated(false));
			}
		}

		// The grouping-field CASE has no direction, so it always sorts ascending; ascOrDesc
		// applies to ordination and to the secondary keys.
		selectSQLBuilder.append(" ORDER BY ")
				.append(this.addOrderByGroupingField())
				.append(",task.ordination  ").append(ascOrDesc);

		// Same keys as getSQLOrderByTasks, but appended after a comma; an unknown order adds
		// nothing.
		switch (order) {
		case 1:
			selectSQLBuilder.append(", task.locationDescription  COLLATE LOCALIZED ").append(ascOrDesc).append(" ");
			break;
		case 2:
			selectSQLBuilder.append(", task.locationAddress  COLLATE LOCALIZED ").append(ascOrDesc).append(" ");
			break;
		case 3:
			selectSQLBuilder.append(", task.observation  COLLATE LOCALIZED ").append(ascOrDesc).append(" ");
			break;
		case 4:
			selectSQLBuilder.append(", task.dateAndTime ").append(ascOrDesc)
					.append(", task.priority ").append(ascOrDesc).append(" ");
			break;
		case 5:
			selectSQLBuilder.append(", task.priority ").append(ascOrDesc)
					.append(", task.dateAndTime ").append(ascOrDesc).append(" ");
			break;
		default:
		}
		return this.doQueryBySQL(selectSQLBuilder.toString(), null, limit, true);
	}

	/**
	 * Finds other tasks that share the grouping text and are linked through the relationship table
	 * to the given id, which is compared with activityTaskId. Single quotes are doubled, so a
	 * value such as it's becomes it''s and stays inside the literal. A null grouping is
	 * concatenated as the text null inside the quotes.
	 */
	public DataResult<Task> retrieveTasksWithSameGrouping(long taskId, String grouping, long activityTypeId) {
		String escapedGrouping = grouping == null ? null : grouping.replace("'", "''");
		String sql = "select TASK.* from TASK " +
				"inner join TASKACTIVITYTASKRELATIONSHIP ON Task.id = TASKACTIVITYTASKRELATIONSHIP.taskId and TASKACTIVITYTASKRELATIONSHIP.activityTaskId = " + activityTypeId + " " +
				"where Task.grouping = '" + escapedGrouping + "' " +
				"and Task.id <> " + taskId;
		return this.doQueryBySQL(sql);
	}

	/**
	 * Returns a CASE expression used as a sort key so grouping values compare in a natural order.
	 * Values shaped dd/mm/yyyy become yyyy-mm-dd, so they sort chronologically as text. Values
	 * whose first and last characters are digits are left-padded with zeros to ten characters, so
	 * 42 becomes 0000000042 and sorts before 100 (0000000100). Longer values keep only their last
	 * ten characters. Anything else sorts by its raw text.
	 */
	public String addOrderByGroupingField() {
		StringBuilder sql = new StringBuilder();
		sql.append("CASE ");
		// DATA
		sql.append("WHEN task.groupingField like '__/__/____' THEN (substr(task.groupingField, 7, 4) || '-' || substr(task.groupingField, 4, 2) || '-' || substr(task.groupingField, 1, 2)) ");

		// NUMERO
		sql.append("WHEN (substr(task.groupingField, 1, 1) BETWEEN '0' and '9') AND (substr(task.groupingField, -1, 1) BETWEEN '0' and '9') THEN (substr('0000000000' || task.groupingField, -10, 10)) ");

		// LETRA
		sql.append("ELSE task.groupingField END ");

		return sql.toString();
	}

	/**
	 * Reports whether any other task has a smaller priority value than nextPriority, which this
	 * query treats as ranking ahead.
	 */
	public boolean thereAreTasksMostPriorityThanSelectedTask(long taskId, int nextPriority) {
		String sql = "select count(1) from TASK where TASK.id <> " + taskId + " and task.priority < " + nextPriority;
		return getRecordsCountBySQL(sql) > 0;
	}

	/**
	 * Same check, limited to tasks linked to activity tasks of the given type. It opens a cursor
	 * over the distinct matching tasks, tests its row count, and closes the cursor in finally.
	 */
	public boolean thereAreTasksMostPriorityThanSelectedTaskByActivityType(long taskId,
																		   int nextPriority,
																		   long activityTypeId) {
		String sql = "where ACTIVITYTASK.activityTypeId = " + activityTypeId +
				" and TASK.priority < " + nextPriority +
				" and TASK.id <> " + taskId;

		Cursor cursor = this.getCursorFromSQL("select distinct TASK.* from ACTIVITYTASK " +
				"join TASKACTIVITYTASKRELATIONSHIP on ACTIVITYTASK.id = TASKACTIVITYTASKRELATIONSHIP.activityTaskId " +
				"join TASK on TASK.id = TASKACTIVITYTASKRELATIONSHIP.taskId " + sql);
		try {
			return cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Clears mustAutomaticStart for one task, so retrieveTasksWithAutomaticExecution no longer
	 * returns it.
	 */
	public void turnOffTaskAutomaticStart(long newExecutionTaskId) {
		Criteria criteria = new Criteria("id", newExecutionTaskId);
		ContentValues values = new ContentValues();
		values.put("mustAutomaticStart", false);
		this.update(values, criteria);
	}

    /**
     * Searches tasks by text across the chosen static columns and custom fields. The text has
     * quotes doubled and is lowercased, and custom-field values are compared through lower().
     * SQLite's LIKE is case-insensitive for ASCII letters, so the match ignores ASCII case. The
     * statement head depends on whether a WhatsApp template exists and whether an activityType is
     * given. After the head come the optional radius filter, the search conditions and the ORDER
     * BY.
     */
    public DataResult<Task> searchTasks(String text,
										List<SearchTaskAndLocationField> searchFields,
										ActivityType activityType,
										int maximumRecordsOdResultset,
										int order,
										String ascOrDesc) {
		String filterText = text.replace("'", "''").toLowerCase();
		StringBuilder searchSqlStatement = new StringBuilder();
		boolean addWhatsAppSQLSelect = (new ActivityTaskService(getContext())).thereIsWhatsAppTemplateActivityTask();
		if (addWhatsAppSQLSelect) {
			// This combination returns early with its own complete statement. It sorts by
			// Task.description and ignores order and ascOrDesc. The whatsAppSelect subquery
			// already limits rows to tasks with a pending activity task of the type, so no
			// separate type filter is needed.
			if (activityType != null) {
				searchSqlStatement.append("SELECT DISTINCT whatsAppSelect.hasWhatsAppActivityTask, ")
						.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, ")
						.append("Task.* FROM task AS Task, ");
				searchSqlStatement.append("(select TATR.taskId, max(activityTaskTemplateType ")
						.append("in ('").append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType()).append("', '")
						.append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType()).append("')) as hasWhatsAppActivityTask ");
				searchSqlStatement.append("from ACTIVITYTASK AT, TaskActivityTaskRelationship TATR ");
				searchSqlStatement.append("where AT.id = TATR.activityTaskId ");
				searchSqlStatement.append("AND AT.activityTypeId = ").append(activityType.getId()).append(" ");
				searchSqlStatement.append("AND NOT (TATR.executed == 1 AND AT.executionType == 2) ");
				searchSqlStatement.append("group by TATR.taskId) whatsAppSelect ");
				searchSqlStatement.append("left join LOCATION on TASK.locationId = LOCATION.centralId ");
				searchSqlStatement.append("left join TASKTYPE TT on Task.taskTypeId = TT.centralId ");
				searchSqlStatement.append("WHERE Task.id == whatsAppSelect.taskId ");
				searchSqlStatement.append(this.addFilterByRadiusWhenConfigurated(true));
				searchSqlStatement.append("AND (");
				searchSqlStatement.append(this.getSearchTasksSQLStatement(filterText, searchFields));
				searchSqlStatement.append(") ");
				searchSqlStatement.append("ORDER BY Task.description");
				String searchSql = searchSqlStatement.toString();
				return this.doQueryBySQL(searchSql, null, maximumRecordsOdResultset, true);
			} else {
				// Leaves "AND (" open; the matching parenthesis is appended after the search
				// conditions below.
				searchSqlStatement.append("SELECT whatsAppSelect.hasWhatsAppActivityTask, ");
				searchSqlStatement.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* FROM TASK ");
				searchSqlStatement.append("left join LOCATION on TASK.locationId = LOCATION.centralId ");
				searchSqlStatement.append("left join TASKTYPE TT on task.taskTypeId = TT.centralId, (");
				searchSqlStatement.append("select TATR.taskId, max(activityTaskTemplateType ")
						.append("in ('").append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType()).append("', '")
						.append(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType()).append("')) as hasWhatsAppActivityTask ");
				searchSqlStatement.append("from ACTIVITYTASK AT, TaskActivityTaskRelationship TATR ");
				searchSqlStatement.append("where AT.id = TATR.activityTaskId group by TATR.taskId ) whatsAppSelect ");
				searchSqlStatement.append("where TASK.id = whatsAppSelect.taskId ");
				searchSqlStatement.append("AND (");
			}
		} else if (activityType == null) {
			searchSqlStatement.append("SELECT ");
			searchSqlStatement.append("coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, TASK.* ");
			searchSqlStatement.append("FROM task Task ");
			searchSqlStatement.append("left join LOCATION on TASK.locationId = LOCATION.centralId ");
			searchSqlStatement.append("left join TASKTYPE TT on Task.taskTypeId = TT.centralId ");
			searchSqlStatement.append("WHERE ");
		} else {
			// Ends with "AND ", restricting results to tasks linked to an activity task of the
			// type.
			searchSqlStatement.append(this.getSQLSearchTasksFilteredByActivityType(activityType.getId()));
		}

		// every statement built above already ends with "WHERE ", "AND " or "AND (", so no leading AND is needed
		String addFilterByRadiusWhenConfigurated = this.addFilterByRadiusWhenConfigurated(false);
		if (!addFilterByRadiusWhenConfigurated.isEmpty()) {
			// With the filter on, the search conditions are wrapped in parentheses so their ORs
			// stay inside the AND, for example "task.taskRoutingByRadius = 1 AND ( a LIKE ... OR b
			// LIKE ... ) ".
			searchSqlStatement.append(addFilterByRadiusWhenConfigurated).append(" AND ( ");
		}
		searchSqlStatement.append(this.getSearchTasksSQLStatement(filterText, searchFields));
		if (!addFilterByRadiusWhenConfigurated.isEmpty()) {
			searchSqlStatement.append(" ) ");
		}

		// Closes the "AND (" left open by the WhatsApp branch without an activity type.
		if (addWhatsAppSQLSelect) {
			searchSqlStatement.append(") ");
		}

		searchSqlStatement.append(this.getSQLOrderByTasks(order, ascOrDesc));
		return this.doQueryBySQL(searchSqlStatement.toString(), null, maximumRecordsOdResultset, true);
	}

	/**
	 * Builds the head used when an activity type is given and no WhatsApp template exists: tasks
	 * whose id appears among relationships to activity tasks of that type. The IN subquery avoids
	 * repeated rows when a task has several such activity tasks.
	 */
	private String getSQLSearchTasksFilteredByActivityType(long activityTypeId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT coalesce(TT.enableChat, 0) as enableChat, LOCATION.geoCoordinate as geoCoordinateFromLocation, Task.* FROM task AS Task ");
		sql.append("left join LOCATION on TASK.locationId = LOCATION.centralId ");
		sql.append("left join TASKTYPE TT on Task.taskTypeId = TT.centralId ");
		sql.append("WHERE Task.id in ");
		sql.append("(select TaskActivityTaskRelationship.taskId from taskActivityTaskRelationship AS TaskActivityTaskRelationship, activityTask AS ActivityTask ");
		sql.append("WHERE TaskActivityTaskRelationship.activityTaskId == ActivityTask.id ");
		sql.append("AND ActivityTask.activityTypeId = ").append(activityTypeId).append(") AND ");
		return sql.toString();
	}

	/**
	 * Joins a LIKE test for each static field with OR, then appends the custom-field EXISTS test
	 * after the last OR when there is one. For static fields a and b and text x, the result starts
	 * "a LIKE '%x%' OR b LIKE '%x%' OR ". The trailing OR is cut when no custom-field test
	 * follows. With neither static nor custom fields the builder is empty, and the cut calls
	 * substring with end -4, which throws StringIndexOutOfBoundsException.
	 */
	private String getSearchTasksSQLStatement(String filterText, List<SearchTaskAndLocationField> searchFields) {
		StringBuilder searchSqlStatement = new StringBuilder("");
		for (SearchTaskAndLocationField searchTaskAndLocationField : searchFields) {
			if (searchTaskAndLocationField.isStaticField()) {
				searchSqlStatement.append(searchTaskAndLocationField.getFieldId()).append(" LIKE '%").append(filterText).append("%' OR ");
			}
		}
		String searchCustomFieldsSQL = this.getSearchTasksSQLStatementFromTaskAndLocationCustomFields(filterText, searchFields);
		if (searchCustomFieldsSQL.length() > 0) {
			searchSqlStatement.append(searchCustomFieldsSQL);
		} else {
			// drop the trailing " OR "
			searchSqlStatement = new StringBuilder(searchSqlStatement.toString().substring(0, searchSqlStatement.toString().length() -
					4));
		}
		return searchSqlStatement.toString();
	}

	/**
	 * Collects custom-field ids by origin, task or location, as comma lists. It then builds one
	 * EXISTS over customFieldValue that matches either origin and tests lower(externalValue)
	 * against the text. A field flagged for both origins lands in both lists. Task ids 11 and 12
	 * give "(CFV.entityId = Task.id and CFV.customFieldId in (11,12)) ", where substring drops
	 * each list's trailing comma. With no custom fields the result is empty, which
	 * getSearchTasksSQLStatement uses to decide whether to cut its trailing OR.
	 */
	private String getSearchTasksSQLStatementFromTaskAndLocationCustomFields(String filterText,
																			 List<SearchTaskAndLocationField> searchFields) {
		StringBuilder result = new StringBuilder("");
		StringBuilder taskCustomFields = new StringBuilder("");
		StringBuilder locationCustomFields = new StringBuilder("");
		for (SearchTaskAndLocationField searchTaskAndLocationField : searchFields) {
			if (searchTaskAndLocationField.isCustomField()) {
				if (searchTaskAndLocationField.isCustomFieldWithOriginFromTask()) {
					taskCustomFields = taskCustomFields.append(searchTaskAndLocationField.getFieldId()).append(",");
				}
				if (searchTaskAndLocationField.isCustomFieldWithOriginFromLocation()) {
					locationCustomFields = locationCustomFields.append(searchTaskAndLocationField.getFieldId()).append(",");
				}
			}
		}
		if (taskCustomFields.length() > 0 || locationCustomFields.length() > 0) {
			result.append("exists(select 1 from customFieldValue CFV where (");
			if (taskCustomFields.length() > 0) {
				result.append("(CFV.entityId = Task.id ");
				result.append("and CFV.customFieldId in (").append(taskCustomFields.substring(0, taskCustomFields.length() - 1)).append(")) ");
				if (locationCustomFields.length() > 0) {
					result.append("or ");
				}
			}
			if (locationCustomFields.length() > 0) {
				result.append("(CFV.entityId = Task.locationId ");
				result.append("and CFV.customFieldId in (").append(locationCustomFields.substring(0, locationCustomFields.length() - 1)).append(")) ");
			}
			result.append(") and lower(CFV.externalValue) LIKE '%").append(filterText).append("%') ");
		}
		return result.toString();
	}
}
