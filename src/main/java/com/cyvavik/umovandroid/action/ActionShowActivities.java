/*
 * Decides which screen follows once a task is chosen, according to a flow mode of going forward,
 * going back or refreshing. The constructor registers the availability and downtime constraints,
 * builds the services, reads the system parameters once, and fills in the activity type from the
 * task's stored type id when none is passed. doAction clears the current activity execution and
 * blocks forward flow when a first-day sync is mandatory. Otherwise goForward or goBack loads the
 * task's activities into activitiesFromTask and sets one outcome: a message, a next action, or an
 * intent for the activities screen. The two WhatsApp setters only take effect if they are called
 * before doAction, because goForward reads them.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.util.ValidateUtils;
import com.cyvavik.umovandroid.view.ActivityActivities;

import java.util.List;

/**
 * This class helps to show the activities screen.
 * 
 */

public class ActionShowActivities extends LinkedAction {

	private final ActivityTaskService activityTaskService;
	/**
	 * May be null. loaActivityType fills it from the task's type id, and setActivityTypeOnTask
	 * later copies its id back onto the task.
	 */
	private ActivityType activityType;
	private final ActivityTypeService activityTypeService;
	private final Task task;

	/**
	 * Indicate to go forward on the flow
	 */
	public static final int MODE_GOING_FORWARD = 1;

	/**
	 * Indicate to go back on the flow
	 */
	public static final int MODE_GOING_BACK = 2;

	/**
	 * Indicate to refresh the current activity
	 */
	public static final int MODE_REFRESHING = 3;


	/**
	 * It indicates which flow it should follow
	 */
	private final int flowMode;

	private final SystemParametersService systemParametersService;
	/**
	 * Read once in the constructor and reused by every show*Option check.
	 */
	private final SystemParameters systemParameters;
	/**
	 * Only goBack and goForward fill this. getAutomaticActivity and
	 * hasMoreThanOneAutomaticActivity dereference it, so the public executeAutomaticActivityTask
	 * can only run after one of those has loaded it.
	 */
	private DataResult<ActivityTask> activitiesFromTask;

	private final LocationService locationService;

	private final TaskActivityTaskRelationshipService  taskActivityTaskRelationshipService;

	public ActionShowActivities(Activity activity, final ActivityType activityType, int flowMode, Task task) {
		super(activity);
		this.addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
		addConstraint(new DowntimeConstraint(getActivity()));
		activityTaskService = new ActivityTaskService(getActivity());
		this.task = task;
		activityTypeService = new ActivityTypeService(getActivity());
		systemParametersService = new SystemParametersService(getActivity());
		systemParameters = systemParametersService.getSystemParameters();
		locationService = new LocationService(getActivity());
		taskActivityTaskRelationshipService   = new TaskActivityTaskRelationshipService(getActivity());
		this.flowMode = flowMode;
		this.activityType = activityType;
		// Runs after activityType is assigned, so it only replaces a null argument with the type
		// stored on the task.
		loaActivityType();
	}

	/**
	 * Fallback used by the show*Option checks. When no type is known, it queries the task's types
	 * and returns the first one that enables header data, map or analytical query, or else the
	 * first in the list. For example, [A with no options, B with map] gives B. The result is not
	 * stored in activityType, so each call repeats the query.
	 */
	private ActivityType getActivityType() {
		if (activityType == null) {
			ActivityTypeService activityTypeService = new ActivityTypeService(getActivity());
			final DataResult<ActivityType> activityTypeDataResult = activityTypeService.retrieveAllActivityTypeFromTask(String.valueOf(task.getId()));
			List<ActivityType> result = activityTypeDataResult.getQueryResult();

			if (result.isEmpty()) {
				// activityType is null on this path, so an empty list yields null.
				return activityType;
			}

			for (ActivityType selectedActivityType : result) {
				if (selectedActivityType.isShowHeaderDataLocationAndTask() || selectedActivityType.isShowMapOptionInTask() || selectedActivityType.isShowAnaliticalQueryOptionInTask()) {
					return selectedActivityType;
				}
			}

			return result.get(0);
		}
		return activityType;
	}

	/**
	 * Returns the first accelerated activity in query order, or null if there is none.
	 */
	private ActivityTask getAutomaticActivity() {
		for (ActivityTask activityTask : activitiesFromTask.getQueryResult()) {
			if (activityTask.isAccelerated()) {
				return activityTask;
			}
		}

		return null;
	}

	@Override
	public void doAction() {

		final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Cleared before any branch, so it is cleared even when the sync message returns early.
		taskExecutionManager.clearActivityTaskExecution();

		// Only forward mode is blocked here; back and refresh go on as normal.
		if (systemParametersService.mustSyncOnFirstDayOperation(null) && flowMode == ActionShowActivities.MODE_GOING_FORWARD) {
			this.getResult().setMessage(this.getActivity().getString(R.string.mandatorySyncMessage));
			return;
		}

		switch (flowMode) {

		case MODE_GOING_BACK:
			this.goBack();
			break;

		case MODE_GOING_FORWARD:
			this.goForward();
			break;

		case MODE_REFRESHING:
			// Refresh sets no message, next action or intent.
			break;

		default:
			break;
		}

	}

	private void goBack() {
		// Types with a lateral structural menu go straight back to the task list, without loading
		// any activities.
		if (this.activityType != null && this.activityType.isStructuralFunctionMenuLateral()) {
			this.getResult().setNextAction(new ActionShowTasks(this.getActivity()));
			return;
		}

		activitiesFromTask = this.activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance());
		// With exactly one activity the list screen is skipped and the task list is shown. Zero,
		// or two or more, activities open the list screen.
		if (activitiesFromTask.getQueryResult().size() == 1) {
			this.getResult().setNextAction(new ActionShowTasks(this.getActivity()));
		}else {
			this.showActivitiesScreen(false);
		}


	}

	/**
	 * With two or more accelerated activities, the list screen opens with the two-automatic flag
	 * set and the given activity is not run. With a single one, the given activity is selected
	 * directly.
	 */
	public void executeAutomaticActivityTask(ActivityTask automaticActivity) {
		if (hasMoreThanOneAutomaticActivity()) {
			this.showActivitiesScreen(true);
			return;
		}

		ActionSelectTasksFromSelectedActivityTask action = new ActionSelectTasksFromSelectedActivityTask(this.getActivity(), this.task, automaticActivity);

		this.getResult().setNextAction(action);
	}


	private boolean hasMoreThanOneAutomaticActivity() {
		int automaticActivitiesCount = 0;
		for (ActivityTask activityTask : activitiesFromTask.getQueryResult()) {
			if (activityTask.isAccelerated()) {
				automaticActivitiesCount++;
			}
		}

		// For example, one accelerated activity gives false and two give true.
		return automaticActivitiesCount >=2;
	}

	private void goForward() {

		// The relationship list is checked before the activities are loaded. An empty one gives
		// the no-activities message.
		List<TaskActivityTaskRelationship> taskActivityTaskRelationshipList = taskActivityTaskRelationshipService.retrieveByTaskId(task.getId()).getQueryResult();
		if (taskActivityTaskRelationshipList.isEmpty()) {
			this.getResult().setMessage(this.getActivity().getString(R.string.noActivitiesOnTask));
			return;
		}

		// Runs before the activity query, so the task already carries the resolved type id when it
		// is passed in.
		this.setActivityTypeOnTask();
		activitiesFromTask = this.activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance());
		// Relationships exist but no activity is left after loading, so a separate message is
		// shown.
		if (activitiesFromTask.getQueryResult().isEmpty()) {
			this.getResult().setMessage(this.getActivity().getString(R.string.noActivitiesAfterValidationExpressions));
			return;
		}

		// WhatsApp-only mode. A template already chosen through the setter wins. Otherwise the
		// templates are queried: more than one opens the bottom-sheet picker, and any other size
		// selects the first. This mode always returns before the automatic and normal logic.
		if(mustExecuteSendWhatsAppActivityTask){
			if(selectedWhatsAppActivityTask != null){
				ActionSelectTasksFromSelectedActivityTask action = new ActionSelectTasksFromSelectedActivityTask(this.getActivity(), this.task, selectedWhatsAppActivityTask);
				this.getResult().setNextAction(action);
				return;
			}


			//execução de atividade whatsApp

			List<ActivityTask> listWhatsAppActivityTask = this.activityTaskService.retrieveWhatsAppTemplateActivityTask(task.getId());
			if(listWhatsAppActivityTask != null){

				//Com mais de um modelo, mostra a lista para seleção
				if(listWhatsAppActivityTask.size() > 1){
					ActionShowActivitiesListOnBottomSheet action = new ActionShowActivitiesListOnBottomSheet(this.getActivity(), task, listWhatsAppActivityTask);
					getResult().setNextAction(action);
					return;
				} else {
					ActionSelectTasksFromSelectedActivityTask action = new ActionSelectTasksFromSelectedActivityTask(this.getActivity(), this.task, listWhatsAppActivityTask.get(0));
					this.getResult().setNextAction(action);
				}

				//Fim verificacao.
			}
			// Reached even when the template list is null, in which case no next action is set.
			return;
		}

		// Accelerated activities take priority over the single-activity and list-screen decision
		// below.
		ActivityTask automaticActivity = getAutomaticActivity();
		if( automaticActivity != null) {
			executeAutomaticActivityTask(automaticActivity);
			return;
		}


		// The choice counts relationships, not loaded activities. For example, one relationship
		// with loaded activities [X] selects X directly, while two relationships open the list
		// screen.
		if (taskActivityTaskRelationshipList.size() == 1) {
			ActionSelectTasksFromSelectedActivityTask action = new ActionSelectTasksFromSelectedActivityTask(this.getActivity(), this.task, activitiesFromTask.getQueryResult().get(0));
			this.getResult().setNextAction(action);
		}
		else {
			this.showActivitiesScreen(false);
		}




	}

	/**
	 * Queries only when no type was passed and the task holds a positive type id.
	 */
	private void loaActivityType() {
		if (this.activityType == null && task.getActivityTypeId() > 0) {
			this.activityType = this.activityTypeService.retrieveById(task.getActivityTypeId());
		}

	}


	public void showActivitiesScreen(boolean hasTwoAutomaticActivity) {

		// The full type list is reloaded on every call and sent alongside the already loaded
		// activities.
		DataResult<ActivityType> activityTypeDataResult = activityTypeService.retrieveAllActivityTypeFromTask(String.valueOf(task.getId())); 
		Intent intent = new Intent(getActivity(), ActivityActivities.class);       
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ActivityActivities.ID_EXTRA_ACTIVITIES_LIST, this.activitiesFromTask);
		intent.putExtra(ActivityActivities.ID_EXTRA_ACTIVITY_TYPE_LIST, activityTypeDataResult);

		boolean showDataOption = this.showDataOption();
		intent.putExtra(ActivityActivities.ID_EXTRA_SHOW_DATA_LOCATION, showDataOption);

		// The map option needs the flag to be enabled and also a geocoordinate or a
		// street-and-city address.
		boolean showMapOption = this.showMapOption() && hasGeoCoordinateInLocation();
		intent.putExtra(ActivityActivities.ID_EXTRA_SHOW_MAP_LOCATION ,showMapOption);
		intent.putExtra(ActivityActivities.ID_EXTRA_SHOW_ANALYTICAL_QUERY_OPTION, this.showAnalyticalQueryOption());
		intent.putExtra(ActivityActivities.ID_EXTRA_HAS_TWO_AUTOMATIC_ACTIVITY, hasTwoAutomaticActivity);

		this.getResult().setIntent(intent);
	}


	private boolean hasGeoCoordinateInLocation() {

		// Either stored geocoordinates or a location with both street and city is enough.
		return locationService.hasGeoCoordinates(task)	|| ValidateUtils.INSTANCE.checkLocationIfHasStreetAndCity(this.task.getLocation());
	} 


	/**
	 * Atribui o tipo de atividade à tarefa.
	 */
	private void setActivityTypeOnTask() {
		if (activityType != null) {
			task.setActivityTypeId(activityType.getId());
		}
	}

	/**
	 * When tasks are grouped by activity type, the flag comes from the resolved type and is false
	 * if there is none. Otherwise the global parameter decides. The map and analytical-query
	 * checks below follow the same rule.
	 */
	private boolean showDataOption() {
		if (systemParameters.isGroupsTasksByActivityType()) {
			return getActivityType() != null && getActivityType().isShowHeaderDataLocationAndTask();
		} else {
			return systemParameters.isShowHeaderDataLocationAndTask();
		}
	}

	private boolean showMapOption() {
		if (systemParameters.isGroupsTasksByActivityType()) {
			return getActivityType() != null && getActivityType().isShowMapOptionInTask();
		} else {
			return systemParameters.isShowMapOptionInTask();
		}
	}

	private boolean showAnalyticalQueryOption() {
		if (systemParameters.isGroupsTasksByActivityType()) {
			return getActivityType() != null && getActivityType().isShowAnaliticalQueryOptionInTask();
		} else {
			return systemParameters.isShowAnaliticalQueryOptionInTask();
		}
	}



	@Override
	public void undoAction() {

	}

	/**
	 * Atributo para indicar que uma atividade somente será executada para mensagens do WhatsApp.
	 */
	private boolean mustExecuteSendWhatsAppActivityTask;

	/**
	 * Atributo conterá a Atividade de WhatsApp que foi selecionada caso exista mais que um modelo de mensagem.
	 */
	private ActivityTask selectedWhatsAppActivityTask;

	/**
	 * Este método atribui a atividade do WhatsApp que foi selecionada para que possa ir para a próxima etapa.
	 * @param selectedWhatsAppActivityTask Atividade de WhatsApp selecionada.
	 */
	public void setSelectedWhatsAppActivityTask(ActivityTask selectedWhatsAppActivityTask) {
		this.selectedWhatsAppActivityTask = selectedWhatsAppActivityTask;
	}

	/**
	 * Este método indica se somente a atividade de WhatsApp deve ser executada.
	 */
	public void setMustExecuteSendWhatsAppActivityTask(boolean mustExecuteSendWhatsAppActivityTask) {
		// Read only at the start of goForward's WhatsApp branch.
		this.mustExecuteSendWhatsAppActivityTask = mustExecuteSendWhatsAppActivityTask;
	}

	@Override
	public void saveStateForRestore() {

	}

}
