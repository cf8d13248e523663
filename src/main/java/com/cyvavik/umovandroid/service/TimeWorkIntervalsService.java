/*
 * Records the agent's journey, rest and excess-rest intervals as TimeWorkIntervals rows, according
 * to which working-journey flag the current activity task carries. manageTimeWorkIntervals
 * dispatches to one start or finish handler. Each new row takes the next sequence from AppRuntime,
 * and the finish handlers reload the row at the current sequence to close it. Dates and hours come
 * from a structural-function field's stored value in the current sections, or otherwise from the
 * current activity historical's start or finish time.
 */
package com.cyvavik.umovandroid.service;

import static com.cyvavik.umovandroid.type.FieldStructuralFunctionsType.*;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.TimeWorkIntervalsDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Date;
import java.util.List;

public class TimeWorkIntervalsService extends CrudService<TimeWorkIntervals> {

	private final TimeWorkIntervalsDAO timeWorkIntervalsDAO;
	private final DateFormatter dateFormatter;
	private final FieldService fieldService;
	private final FieldHistoricalService fieldHistoricalService;
	private final AgentService agentService;
	private final GeoPositionHistoricalService geoPositionHistoricalService;
	/**
	 * Set only by loadSumOfDistancesFromTask; 0 until that runs, then keeps the last loaded sum,
	 * which the handlers copy into rest rows and finished rows.
	 */
	private double traveledDistance;
	private final UMovUtils umovUtils;
	private final NumberFormatter numberFormatter;

	public TimeWorkIntervalsService(Context context) {
		super(new TimeWorkIntervalsDAO(context));
		this.timeWorkIntervalsDAO = (TimeWorkIntervalsDAO) getDAO();
		this.dateFormatter = new DateFormatter();
		this.fieldService = new FieldService(getContext());
		this.fieldHistoricalService = new FieldHistoricalService(getContext());
		this.agentService = new AgentService(getContext());
		this.geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());
		this.umovUtils = new UMovUtils(context);
		this.numberFormatter = new NumberFormatter();
	}

	public void deleteBySequence(int sequence) {
		timeWorkIntervalsDAO.deleteBySequence(sequence);
	}

	public long getAgentId() {
		return agentService.getCurrentAgent().getCentralId();
	}

	/**
	 * A stored value of the structural-function field is returned unchanged. Otherwise the
	 * activity historical's start or finish string, chosen by
	 * mustGetStartDateAndTimeFromActivityHistorical, is parsed from the internal format and
	 * rendered as an ISO date only, which needs a current activity historical.
	 */
	public String getDate(FieldStructuralFunctionsType fieldStructuralFunctionsType,
						  TaskExecutionManager taskExecutionManager) {
		List<Section> currentSections = taskExecutionManager.getCurrentSections();
		BaseEntity retrieveStructuralFunctionField = fieldService
				.retrieveStructuralFunctionField(currentSections, fieldStructuralFunctionsType);
		if (retrieveStructuralFunctionField != null) {
			FieldHistorical fieldHistorical = fieldHistoricalService
					.retrieveByFieldId(retrieveStructuralFunctionField.getId());
			if (fieldHistorical != null) {
				return fieldHistorical.getValue();
			}
		}
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		String dateStartOrFinish = mustGetStartDateAndTimeFromActivityHistorical(fieldStructuralFunctionsType) ? activityHistorical.getDateAndTimeStart() : activityHistorical.getDateAndTimeFinish();
		return dateFormatter.parseDateToOnlyDateISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(dateStartOrFinish));
	}

	/**
	 * Only the five start-side types read the activity's start time. Every other type, including
	 * all finish types and TIME_INTERVALS_EXCEED_REST_DATE, reads its finish time.
	 */
	private boolean mustGetStartDateAndTimeFromActivityHistorical(FieldStructuralFunctionsType fieldStructuralFunctionsType) {
		return fieldStructuralFunctionsType == TIME_INTERVALS_START_JOURNEY_DATE ||
						fieldStructuralFunctionsType == TIME_INTERVALS_START_REST_DATE ||
				fieldStructuralFunctionsType == TIME_INTERVALS_START_JOURNEY_TIME ||
				fieldStructuralFunctionsType == TIME_INTERVALS_START_REST_TIME ||
				fieldStructuralFunctionsType == TIME_INTERVALS_START_EXCEED_REST_TIME;
	}

	/**
	 * A stored field value gets ":00" appended, so a stored "08:30" comes back as "08:30:00". The
	 * activity-time fallback runs only when the flag is true; otherwise a missing value yields
	 * null, which manageTimeWorkExceedRestTime uses to detect absent exceed-rest hours.
	 */
	public String getHour(FieldStructuralFunctionsType fieldStructuralFunctionsType,
						  TaskExecutionManager taskExecutionManager,
						  boolean getSystemDateAndTimeIfDoesntExist) {
		List<Section> currentSections = taskExecutionManager.getCurrentSections();
		BaseEntity retrieveStructuralFunctionField = fieldService
				.retrieveStructuralFunctionField(currentSections, fieldStructuralFunctionsType);
		if (retrieveStructuralFunctionField != null) {
			FieldHistorical fieldHistorical = fieldHistoricalService
					.retrieveByFieldId(retrieveStructuralFunctionField.getId());
			if (fieldHistorical != null) {
				return fieldHistorical.getValue() + ":00";
			}
		}
		if (getSystemDateAndTimeIfDoesntExist) {
			ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
			String dateStartOrFinish = mustGetStartDateAndTimeFromActivityHistorical(fieldStructuralFunctionsType) ? activityHistorical.getDateAndTimeStart() : activityHistorical.getDateAndTimeFinish();
			return dateFormatter.parseDateToOnlyTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(dateStartOrFinish));
		}
		return null;
	}
	/**
	 * Increments the AppRuntime counter and stores it, so each call reserves a new number. After
	 * create, getSequence names the newest row, which the finish handlers load.
	 */
	public int getNextSequence() {
		int nextSequence = getSequence() + 1;
		AppRuntime.getInstance().setTimeWorkIntervalsSequence(nextSequence);
		return nextSequence;
	}
	public int getSequence() {
		return AppRuntime.getInstance().getTimeWorkIntervalsSequence();
	}
	/**
	 * Returns the gap from the last task time in AppRuntime to the current activity's start, e.g.
	 * last task 10:00:00 and start 10:45:00 give 2,700,000 ms for the formatter. "00:00:00" is
	 * returned when no last time is stored, the task can suspend execution, the last time is not
	 * today, or the formatted text is empty or holds a minus sign.
	 */
	public String getTimeSinceLastTask(TaskExecutionManager taskExecutionManager) {
		String defaultTimeIfErrorOccurs = "00:00:00";
		String dateAndTimeLastTask = AppRuntime.getInstance().getDateAndTimeSinceLastTask();
		if (TextUtils.isEmpty(dateAndTimeLastTask)||
				taskExecutionManager.getCurrentActivityTask().canSuspendExecution()) {
			return defaultTimeIfErrorOccurs;
		}
		Date dateTaskExecution = dateFormatter.parseISOFormatToDate(dateAndTimeLastTask);
		if (!umovUtils.isToday(dateTaskExecution)) {
			return defaultTimeIfErrorOccurs;
		}
		Date dateJourneyOrRest = dateFormatter.convertStringInternalFormatToDateAndTime(taskExecutionManager.
				getCurrentActivityHistorical().getDateAndTimeStart());
		long time = dateJourneyOrRest.getTime();
		time -= dateTaskExecution.getTime();
		String timeSinceLastTask = numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(time);
		if (!TextUtils.isEmpty(timeSinceLastTask)&&!timeSinceLastTask.contains("-")) {
			return timeSinceLastTask;
		} else {
			return defaultTimeIfErrorOccurs;
		}
	}
	/**
	 * Null when the field is not in the current sections or has no stored value.
	 */
	public String getValueFromFieldHistorical(FieldStructuralFunctionsType fieldStructuralFunctionsType,
											  TaskExecutionManager taskExecutionManager) {
		List<Section> currentSections = taskExecutionManager.getCurrentSections();
		BaseEntity field = fieldService
				.retrieveStructuralFunctionField(currentSections, fieldStructuralFunctionsType);
		if (field != null) {
			FieldHistorical fieldHistorical = fieldHistoricalService
					.retrieveByFieldId(field.getId());
			if (fieldHistorical != null) {
				return fieldHistorical.getValue();
			}
		}
		return null;
	}
	public void loadSumOfDistancesFromTask(long activityTaskId) {
		traveledDistance = geoPositionHistoricalService.getSumOfDistancesFromTask(activityTaskId);
	}
	/**
	 * Writes only when the row at the current sequence has the same date as the finish-journey
	 * date; otherwise, or with no row, neither the status nor the agent flag changes. A
	 * description is set only if non-empty, keeping the earlier one.
	 */
	public void manageFinishJourney(TaskExecutionManager taskExecutionManager) {
		TimeWorkIntervals timeWorkJourneyInitialRecord =
		timeWorkIntervalsDAO.retrieveBySequence(getSequence());
		if (timeWorkJourneyInitialRecord !=null) {
			String date = timeWorkJourneyInitialRecord.getDate();
			String currentDate = getDate(TIME_INTERVALS_FINISH_JOURNEY_DATE,
					taskExecutionManager);
			if(date.equals(currentDate)) {
				timeWorkJourneyInitialRecord.setDate(currentDate);
				timeWorkJourneyInitialRecord.setFinalHour(
					getHour(TIME_INTERVALS_FINISH_JOURNEY_TIME,
							taskExecutionManager,
								true));
				String Description =
					getValueFromFieldHistorical(TIME_INTERVALS_JOURNEY_DESCRIPTION,
							taskExecutionManager);
				if (!TextUtils.isEmpty(Description)) {
					timeWorkJourneyInitialRecord.setDescription(Description);
				}
				timeWorkJourneyInitialRecord.setTraveledDistance(traveledDistance);
				timeWorkJourneyInitialRecord.setTimeWithoutExecution(getTimeSinceLastTask(taskExecutionManager));
				update(timeWorkJourneyInitialRecord);
				setCurrentTimeWorkIntervalsStatusAndDate(3);
				setAgentToActiveToWork(false, taskExecutionManager);
			}
		}
	}
	/**
	 * Closes the rest row, then opens a journey that starts at the excess-rest row's date and
	 * final hour when one was created, or else at the rest row's own.
	 */
	public void manageFinishRest(TaskExecutionManager taskExecutionManager) {
		TimeWorkIntervals timeWorkRestInitialRecord =
		timeWorkIntervalsDAO.retrieveBySequence(getSequence());
		if (timeWorkRestInitialRecord !=null) {
			String currentDate = getDate(TIME_INTERVALS_FINISH_REST_DATE,
					taskExecutionManager);
			timeWorkRestInitialRecord.setDate(currentDate);
			timeWorkRestInitialRecord.setFinalHour(
					getHour(TIME_INTERVALS_FINISH_REST_TIME,
							taskExecutionManager,
							true));
			String restDescription =
					getValueFromFieldHistorical(TIME_INTERVALS_REST_DESCRIPTION,
							taskExecutionManager);
			if (!TextUtils.isEmpty(restDescription)) {
				timeWorkRestInitialRecord.setDescription(restDescription);
			}
			timeWorkRestInitialRecord.setTraveledDistance(traveledDistance);
			timeWorkRestInitialRecord.setTimeWithoutExecution(getTimeSinceLastTask(taskExecutionManager));
			update(timeWorkRestInitialRecord);
			// Runs after the rest update so the excess row takes the next sequence and the new
			// journey the one after it, leaving the journey current for a later finish.
			TimeWorkIntervals timeWorkExceedingRest = manageTimeWorkExceedRestTime(taskExecutionManager);
			if (timeWorkExceedingRest == null) {
				manageStartJourney(timeWorkRestInitialRecord, taskExecutionManager);
			} else {
				manageStartJourney(timeWorkExceedingRest, taskExecutionManager);
			}
			setAgentToActiveToWork(true,taskExecutionManager);
		}
	}
	/**
	 * With a null argument, the date and initial hour come from the start-journey fields or the
	 * activity start. With a record, the journey begins at that record's date and final hour, so
	 * it starts exactly where the rest ended.
	 */
	public void manageStartJourney(TimeWorkIntervals timeWorkJourneyStartedFromFinishRest,
								   TaskExecutionManager taskExecutionManager) {
		TimeWorkIntervals timeWorkJourneyStarted = new TimeWorkIntervals();
		timeWorkJourneyStarted.setSequence(getNextSequence());
		timeWorkJourneyStarted.setAgentId(getAgentId());
		if (timeWorkJourneyStartedFromFinishRest == null) {
			timeWorkJourneyStarted.setDate(getDate(TIME_INTERVALS_START_JOURNEY_DATE, taskExecutionManager));
		} else {
			timeWorkJourneyStarted.setDate(timeWorkJourneyStartedFromFinishRest.getDate());
		}
		if (timeWorkJourneyStartedFromFinishRest == null) {
			timeWorkJourneyStarted.setInitialHour(getHour(TIME_INTERVALS_START_JOURNEY_TIME, taskExecutionManager, true));
		} else {
			timeWorkJourneyStarted.setInitialHour(timeWorkJourneyStartedFromFinishRest.getFinalHour());
		}
		timeWorkJourneyStarted.setFinalHour(null);
		timeWorkJourneyStarted.setType("T");
		timeWorkJourneyStarted.setDescription(
				getValueFromFieldHistorical(TIME_INTERVALS_JOURNEY_DESCRIPTION,
						taskExecutionManager));
		create(timeWorkJourneyStarted);
		setCurrentTimeWorkIntervalsStatusAndDate(2);
		setAgentToActiveToWork(true,taskExecutionManager);
	}
	public void manageStartRest(TaskExecutionManager taskExecutionManager) {
		// Read before getNextSequence increments the counter, so it names the row open before this
		// rest; reading it afterwards would fetch the new rest row.
		int sequenceJourney = getSequence();
		TimeWorkIntervals timeWorkRestInitial = new TimeWorkIntervals();
		timeWorkRestInitial.setSequence(getNextSequence());
		timeWorkRestInitial.setAgentId(getAgentId());
		String currentDate = getDate(TIME_INTERVALS_START_REST_DATE,
				taskExecutionManager);
		timeWorkRestInitial.setDate(currentDate);
		timeWorkRestInitial.setInitialHour(
								getHour(TIME_INTERVALS_START_REST_TIME,
							taskExecutionManager,
						true));
		timeWorkRestInitial.setFinalHour(null);
		timeWorkRestInitial.setType("P");
		timeWorkRestInitial.setDescription(
						getValueFromFieldHistorical(TIME_INTERVALS_REST_DESCRIPTION,
								taskExecutionManager));
		timeWorkRestInitial.setTraveledDistance(traveledDistance);
		timeWorkRestInitial.setTimeWithoutExecution(getTimeSinceLastTask(taskExecutionManager));
		create(timeWorkRestInitial);
		TimeWorkIntervals timeWorkJourneyInitialRecord =
		timeWorkIntervalsDAO.retrieveBySequence(sequenceJourney);
		if (timeWorkJourneyInitialRecord !=null) {
			// Only the final hour changes on the earlier row.
			timeWorkJourneyInitialRecord.setFinalHour(timeWorkRestInitial.getInitialHour());
			update(timeWorkJourneyInitialRecord);
		}
		setCurrentTimeWorkIntervalsStatusAndDate(4);
		storeStartRestFields(timeWorkRestInitial,taskExecutionManager);
		setAgentToActiveToWork(false,taskExecutionManager);
	}
	/**
	 * Drops the seconds by cutting at the last colon, so "08:30:00" is stored as "08:30". A null
	 * hour, description or maximum rest time is stored as an empty string.
	 */
	private void storeStartRestFields(TimeWorkIntervals timeWorkRestInitial, TaskExecutionManager taskExecutionManager) {
		AppRuntime.getInstance().setStartRestTimeWorkIntervalsInitialHour(timeWorkRestInitial.getInitialHour()==null?"":
				timeWorkRestInitial.getInitialHour().substring(0,timeWorkRestInitial.getInitialHour().lastIndexOf(":")));
		AppRuntime.getInstance().setStartRestTimeWorkIntervalsDescription(timeWorkRestInitial.getDescription()==null?"": timeWorkRestInitial.getDescription());
		String maxRestTime = getValueFromFieldHistorical(FieldStructuralFunctionsType.TIME_INTERVALS_MAX_REST_TIME, taskExecutionManager);
		AppRuntime.getInstance().setStartRestTimeWorkIntervalsMaxRestTime(maxRestTime!=null?maxRestTime:"");
	}

	/**
	 * Creates a row only when both exceed-rest hours have stored values; passing false stops
	 * getHour from falling back to activity times. The date may still fall back to the activity
	 * finish date. A null return makes manageFinishRest start the journey from the rest row.
	 */
	public TimeWorkIntervals manageTimeWorkExceedRestTime(TaskExecutionManager taskExecutionManager) {
		String initialHour =
				getHour(TIME_INTERVALS_START_EXCEED_REST_TIME, taskExecutionManager, false);
		if (!TextUtils.isEmpty(initialHour)) {
			String finalHour =
					getHour(TIME_INTERVALS_FINISH_EXCEED_REST_TIME, taskExecutionManager
							, false);
			if (!TextUtils.isEmpty(finalHour)) {
				TimeWorkIntervals timeWorkExceedRestTime = new TimeWorkIntervals();
				timeWorkExceedRestTime.setSequence(getNextSequence());
				timeWorkExceedRestTime.setAgentId(getAgentId());
				timeWorkExceedRestTime.setDate(getDate(TIME_INTERVALS_EXCEED_REST_DATE,
								taskExecutionManager));
				timeWorkExceedRestTime.setInitialHour(initialHour);
				timeWorkExceedRestTime.setFinalHour(finalHour);
				timeWorkExceedRestTime.setType("R");
				timeWorkExceedRestTime.setDescription(getValueFromFieldHistorical(TIME_INTERVALS_EXCEED_REST_DESCRIPTION,
								taskExecutionManager));
				create(timeWorkExceedRestTime);
				return timeWorkExceedRestTime;
			}
		}
		return null;
	}

	/**
	 * The toggle is read on each call. Flags are tested in the order start journey, finish
	 * journey, start rest, finish rest, and only the first true one runs.
	 */
	public void manageTimeWorkIntervals(TaskExecutionManager taskExecutionManager) {
		FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
		if (featureToggle.isEnableWorkingJourney()) {
			ActivityTask currentActivityTask = taskExecutionManager.getCurrentActivityTask();
			if (currentActivityTask.isWorkingJourneyStartJourney()) {
				manageStartJourney(null, taskExecutionManager);
				return;
			}
			if (currentActivityTask.isWorkingJourneyFinishJourney()) {
				manageFinishJourney(taskExecutionManager);
				return;
			}
			if (currentActivityTask.isWorkingJourneyStartRest()) {
				manageStartRest(taskExecutionManager);
				return;
			}
			if (currentActivityTask.isWorkingJourneyFinishRest()) {
				manageFinishRest(taskExecutionManager);
			}
		}
	}
	public DataResult<TimeWorkIntervals> retrieveAllLimit10() {
		return	timeWorkIntervalsDAO.retrieveAllLimit10();
}
	/**
	 * Stamps the change with the current activity historical's finish date and time.
	 */
	public void setAgentToActiveToWork(boolean activeToWork,
			TaskExecutionManager taskExecutionManager) {
		String dateAndTimeFinish =
				taskExecutionManager.getCurrentActivityHistorical().getDateAndTimeFinish();
		agentService.updateToFieldsOfActiveToWork(activeToWork, dateAndTimeFinish);
	}
	/**
	 * Callers pass 2 after starting a journey, 3 after finishing one and 4 after starting a rest.
	 * Today's date is stored as the work date.
	 */
	public void setCurrentTimeWorkIntervalsStatusAndDate(int status) {
		agentService.setCurrentWorkingJourneyStatus(status);
		String workDate = dateFormatter.parseTodayAsISOFormat();
		AppRuntime.getInstance().setTimeWorkDate(workDate);
	}
}
