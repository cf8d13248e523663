/*
 * Decides what a request for the task list leads to and, when nothing blocks it, builds the intent
 * that opens ActivityTasks. doAction runs its checks in a fixed order: location service,
 * background-sync disclosure, location-permission disclosure, then minimal version. The first
 * check that fails puts a message, a disclosure intent or an update action on the result and
 * stops. showTasks clears the task execution state, loads activity types and tasks, and packs
 * flags, counts and the list position into intent extras. A pending WhatsApp message is chained
 * after the list as the next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MessageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.VersionService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.TaskListState;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.List;

public class ActionShowTasks extends LinkedAction {

    private boolean showPushNotificationMessageAfterShowTasks;
    private String publicLinkUrlFromTask;
    private boolean showAutomaticStartTaskMessageAfterShowTasks;
    private boolean finishActivity = false;
    /**
     * Field initializers run after the superclass constructor returns, so these getActivity()
     * calls use the activity handed to super.
     */
    private final TaskService taskService = new TaskService(getActivity());
    private final ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
    private final VersionService versionService = new VersionService(getActivity());
    private final SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
    /**
     * Set only on the retry action built after the location-off message, so the retry skips this
     * check instead of showing the same message again.
     */
    private boolean byPassCheckLocationServiceStatus;

    private final MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService =
            new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
    private final ActivityTypeService activityTypeService = new ActivityTypeService(getActivity());
    private WhatsAppMessageData whatsAppMessageData;

    public ActionShowTasks(Activity activity) {
        this(activity, true);
    }

    public ActionShowTasks(Activity activity, boolean keepActionInStack) {
        super(activity, keepActionInStack);
    }

    /**
     * Returns true when bypassed, when the environment has no GPS tracking, or when location is
     * on. Otherwise it puts the location message on the result and returns false, which ends
     * doAction.
     */
    private boolean checkLocationServiceStatus() {

        if (byPassCheckLocationServiceStatus) {
            return true;
        }

        if (!this.marshmallowOrHigherVersionDangerousPermissionsService.environmentHasGPSTracking()) {
            return true;
        }

        GeneralStatusMessageAndData locationIsEnabled = new GPSUtils(getActivity()).isLocationEnabled();

        if (!locationIsEnabled.isOk()) {
            getResult().setMessage(locationIsEnabled.getMessage(), new ActionMessage.ActionMessageCallback() {
                @Override
                public void onMessageDismissed(boolean itemWasSelected) {
                    ActionShowTasks action = new ActionShowTasks(getActivity());
                    action.setByPassCheckLocationServiceStatus(true);
                    action.setFinishActivity(ActionShowTasks.this.finishActivity);
                    action.setShowPushNotificationMessageAfterShowTasks(ActionShowTasks.this.showPushNotificationMessageAfterShowTasks);
                    action.setPublicLinkUrlFromTask(ActionShowTasks.this.publicLinkUrlFromTask);
                    action.setWhatsAppMessageData(ActionShowTasks.this.whatsAppMessageData);
                    getResult().setNextAction(action);
                }
            });
            return false;
        }
        return true;
    }

    private int getCountUnreadMessages() {
        MessageService messageService = new MessageService(getActivity());
        return messageService.countUnreadMessages();
    }

    public ActivityTask getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet() {
        AgentService agentService = new AgentService(getActivity());

        // An agent who has executed any activity never gets the mandatory first-execution task,
        // and showTasks then leaves that extra out.
        if (agentService.currentAgentHasExecutedSomeActivity()) {
            return null;
        }

        return activityTaskService.retrieveMandatorySideMenuActivityTask();
    }

    /**
     * The flag is raised only when at least one automatic-execution task exists, and that list is
     * handed to TaskExecutionManager. An empty list leaves both the flag and the manager
     * untouched.
     */
    private void mustShowAutomaticStartTaskMessage() {
        List<Task> automaticStartTasksList = taskService.retrieveTasksWithAutomaticExecution().getQueryResult();

        if (automaticStartTasksList.size() > 0) {
            TaskExecutionManager.getInstance().setAutomaticStartTasksList(automaticStartTasksList);
            showAutomaticStartTaskMessageAfterShowTasks = true;
        }
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {

        // Each step below runs only when every earlier one passed. Each blocking step returns
        // before showTasks, so the result carries just that one screen or action.
        if (!checkLocationServiceStatus()) {
            return;
        }

        if (mustShowBackgroundSyncDataOnlyDisclosure()) {
            showBackgroundSyncDataOnlyDisclosureScreen();
            return;
        }

        if (mustShowLocationPermissionDisclosure()) {
            showLocationPermissionDisclosureScreen();
            return;
        }

        if (versionService.currentVersionIsMinorThanMinimalVersion()) {
            // Below the minimum version, a mandatory update always diverts to the update action.
            // An optional one diverts only until its message has been shown once; for example, not
            // mandatory and already shown falls through to showTasks.
            if (systemParameters.isMandatoryUpdateVersion() ||
                    (!AppRuntime.getInstance().isOptionalUpdateVersionMessageAlreadyShowed())) {
                getResult().setNextAction(new ActionManageUpdateVersion(getActivity(), false));
                return;
            }
        }

        // The finish flag reaches the result only on this path; the disclosure and update paths
        // leave it unset.
        getResult().setFinishActivity(finishActivity);

        showTasks();
    }

    private boolean mustShowLocationPermissionDisclosure() {
        return this.marshmallowOrHigherVersionDangerousPermissionsService.mustShowLocationPermissionDisclosureBeforeShowTasks();
    }

    private boolean mustShowBackgroundSyncDataOnlyDisclosure() {
        // With automatic background sync off the disclosure is never due. With it on, it is due
        // until it has been viewed once.
        if (!this.systemParameters.hasAutomaticBackgroundSync()) {
            return false;
        }

        return !AppRuntime.getInstance().isBackgroundSyncDataOnlyDisclosureAsAlreadyViewed();
    }

    private void showLocationPermissionDisclosureScreen() {
        Intent it = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);
        it.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.LOCATION_ON_SHOW_TASKS_MODE);
        getResult().setIntent(it);
    }

    private void showBackgroundSyncDataOnlyDisclosureScreen() {
        Intent it = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);
        it.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.BACKGROUND_SYNC_DATA_ONLY_DISCLOSURE_MODE);
        getResult().setIntent(it);
    }

    private void showTasks() {

        // Shared hidden-by-expression state and the current task and task type are cleared, so the
        // list opens with no current task.
        ActivityTasksAndSectionsHiddenByValidationExpression.clearInstance();

        TaskExecutionManager.getInstance().setCurrentTask(null);
        TaskExecutionManager.getInstance().setCurrentTaskType(null);
        Intent it = new Intent(getActivity(), ActivityTasks.class);

        ActivityTask mandatoryAsFirstExecutionSideMenuActivityTaskWasNotExecutedYet =
                getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet();

        if (mandatoryAsFirstExecutionSideMenuActivityTaskWasNotExecutedYet != null) {
            it.putExtra(ActivityTasks.EXTRA_MANDATORY_AS_FIRST_EXECUTION_SIDE_MENU_ACTIVITY_TASK_ID, mandatoryAsFirstExecutionSideMenuActivityTaskWasNotExecutedYet.getId());
        }

        it.putExtra(ActivityTasks.EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, showPushNotificationMessageAfterShowTasks);
        it.putExtra(ActivityTasks.EXTRA_SHOW_PUBLIC_LINK_URL_FROM_TASK, publicLinkUrlFromTask);
        it.putExtra(ActivityTasks.EXTRA_COUNT_UNREAD_MESSAGES, getCountUnreadMessages());

        it.putExtra(ActivityTasks.EXTRA_TASK_LIST_GLOBAL_SELECTED_POSITION,
                new TaskListState(getActivity()).getTaskListGlobalSelectedPosition());

        // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing
        // ActivityTasks instance rather than stack a second one.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        this.activityTypeService.loadActivitiesTypes(systemParameters);

        taskService.loadTasks();

        // This call sets the flag that the next extra reads, so it has to stay before that
        // putExtra.
        mustShowAutomaticStartTaskMessage();

        it.putExtra(ActivityTasks.EXTRA_SHOW_AUTOMATIC_START_TASK_MESSAGE_AFTER_SHOW_TASKS, showAutomaticStartTaskMessageAfterShowTasks);

        TaskGPSExecutionService taskGPSExecutionService = new TaskGPSExecutionService(getActivity());
        taskGPSExecutionService.configureIntentToShowMissingAlerts(it);

        getResult().setIntent(it);

        // Runs after the intent is set, so the result can hold both the list screen and the
        // follow-up WhatsApp action.
        sendWhatsAppMessageAfterShowTasks();
    }

    private void sendWhatsAppMessageAfterShowTasks() {
        if (whatsAppMessageData != null) {
            ActionSendWhatsAppMessage actionSendWhatsAppMessage = new ActionSendWhatsAppMessage(getActivity(),
                    whatsAppMessageData);

            getResult().setNextAction(actionSendWhatsAppMessage);
        }
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public void setShowPushNotificationMessageAfterShowTasks(boolean showPushNotificationMessageAfterShowTasks) {
        this.showPushNotificationMessageAfterShowTasks = showPushNotificationMessageAfterShowTasks;
    }

    public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
        this.publicLinkUrlFromTask = publicLinkUrlFromTask;
    }

    public void setByPassCheckLocationServiceStatus(boolean byPassCheckLocationServiceStatus) {
        this.byPassCheckLocationServiceStatus = byPassCheckLocationServiceStatus;
    }

    public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
        this.whatsAppMessageData = whatsAppMessageData;
    }
}
