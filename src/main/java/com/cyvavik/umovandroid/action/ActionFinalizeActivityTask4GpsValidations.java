/*
 * Runs the last GPS validation before an activity is closed, then sends finalization down a
 * special or default path. run checks the stored coordinates. Coordinates flagged as mock
 * location, or missing when GPS is mandatory, give a try/cancel dialog. Missing coordinates with
 * the confirmation flag give a simpler confirmation. Otherwise a fallback position is recorded and
 * finishing goes on. Dialog answers arrive in onConfirmMessageYes and onConfirmMessageNo.
 * finishActivityExecution chooses among a profile update, scheduling creation, or the default flow
 * to ECA-before-finalize or step 5. The field, historical and scheduling services are created
 * lazily and can be replaced through setters.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventBeforeFinalizeActivity;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.service.profile.ProfileService;
import com.cyvavik.umovandroid.service.structuralfunction.scheduling.SchedulingModel;
import com.cyvavik.umovandroid.service.structuralfunction.scheduling.SchedulingService;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.List;

public class ActionFinalizeActivityTask4GpsValidations extends ActionBehavior {

    private final GeoPositionHistoricalService geoPositionHistoricalService;

    /**
     * Set in run and read in onConfirmMessageNo, so the answer to a dialog follows the task's
     * value at the time run executed. It is false before run.
     */
    private boolean gpsMandatory;

    private final SectionService sectionService;

    /**
     * Not final, so its setter can replace it. The constructor fills it through the lazy getter.
     */
    private FieldService fieldService;

    private FieldHistoricalService fieldHistoricalService;

    private SchedulingService schedulingService;

    public ActionFinalizeActivityTask4GpsValidations(final Activity activity) {
        // Uses a default GeoPositionHistoricalService. The two-argument constructor lets the
        // caller supply one instead.
        this(activity, new GeoPositionHistoricalService(activity));
    }

    public ActionFinalizeActivityTask4GpsValidations(final Activity activity,
                                                     final GeoPositionHistoricalService geoPositionHistoricalService) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        this.geoPositionHistoricalService = geoPositionHistoricalService;
        this.sectionService = new SectionService(activity);

        // The fields are still null here, so each getter creates its service now. Setters can only
        // swap the instances after construction.
        fieldService = getFieldService();
        fieldHistoricalService = getFieldHistoricalService();
        schedulingService = getSchedulingService();
    }

    @Override
    public void run() {
        final TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

        final boolean hasGeoPosition = geoPositionHistoricalService.thereAreGeoCoordinatesForActivityTask(
                taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager.getCurrentActivityTask());

        final boolean captureConfirmation = taskExecutionManager.getCurrentActivityTask()
                .getShowGpsNotCapturedConfirmationMessage();

        this.gpsMandatory = taskExecutionManager.getCurrentActivityTask().isGpsMandatory();

        // The mock-location check applies only when coordinates exist. Without coordinates, the
        // mandatory and confirmation flags decide instead.
        if (hasGeoPosition) {
            if (taskExecutionManager.isActivityTaskWithMockLocation()) {
                showConfirmMessage(getActivity().getString(R.string.onCaptureMockLocation),
                        LanguageService.getValue(getActivity(), "general.try"),
                        LanguageService.getValue(getActivity(), "general.cancel"));
            } else {
                finishActivityExecution();
            }
        } else {

            if (this.gpsMandatory) {
                showConfirmMessage(
                        LanguageService.getValue(getActivity(), "geoCoordinate.mandatoryTryAgain"),
                        LanguageService.getValue(getActivity(), "general.try"),
                        LanguageService.getValue(getActivity(), "general.cancel"));
            } else if (captureConfirmation) {
                // Reached only when GPS is not mandatory. A no answer therefore goes to the
                // non-mandatory branch of onConfirmMessageNo, which records a fallback and
                // finishes.
                showConfirmMessage(
                        LanguageService.getValue(getActivity(), "geoCoordinate.tryAgain"));
            } else {
                // The fallback position is recorded before finishing, so the chained steps see it.
                processTraveledDistanceWithGeoCoordinatesFromTaskLocation();
                finishActivityExecution();
            }
        }
    }

    /**
     * On success, this always chains to ActionExecuteEcaBeforeFinalizeActivity, whether or not ECA
     * events exist. On failure, it only sets the message: no next action and no undo.
     */
    private void executeProfileSection() {
        ProfileService profileService = new ProfileService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());
        GeneralStatusMessageAndData resultAction = profileService.updateAgentProfile(new AgentService(getActivity()).getCurrentAgent());
        if (resultAction.isOk()) {
            getResult().setNextAction(new ActionExecuteEcaBeforeFinalizeActivity(getActivity()));
        } else {
            getResult().setMessage(resultAction.getMessage());
        }
    }

    /**
     * The profile check comes first. An activity task with the profile structural function
     * therefore never takes the scheduling path, even if its sections also create scheduling.
     */
    private void finishActivityExecution() {
        final ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        List<Section> currentSections = TaskExecutionManager.getInstance().getCurrentSections();

        if (currentActivityTask.isProfileStructuralFunction()) {
            executeProfileSection();
        } else if (sectionService.hasCreateTaskForSchedulingStructuralFunction(currentSections)) {
            executeCreateScheduling(currentSections);
        } else {
            keepOnDefaultActionFlow();
        }
    }

    /**
     * Returns the value stored for the given field in the given activity historical, as a string
     * that buildSchedulingModel can test for emptiness.
     */
    private String getFieldHistoricalByFieldOfCreateScheduling(ActivityHistorical activityHistorical, Field field) {
        return getFieldHistoricalService().getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.getId(), field.getId());
    }

    private void keepOnDefaultActionFlow() {
        // An activity with payment fields pays in ActionExecuteEcaBeforeFinalizeActivity.
        if (thereAreEcaEventsForFinalizeActivityMoment()
                || new PaymentService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections()).verifyMandatoryPaymentSectionFields()) {
            getResult().setNextAction(new ActionExecuteEcaBeforeFinalizeActivity(getActivity()));
        } else {
            getResult().setNextAction(new ActionFinalizeActivityTask5PostConfirmation(getActivity()));
        }
    }

    /**
     * If GPS is not mandatory, the captured coordinates are discarded, for example mock-location
     * ones, then a fallback is recorded and finishing continues. If it is mandatory, only an
     * ActivityFields screen is sent back to the sections. Other screens get no next action.
     */
    @Override
    public void onConfirmMessageNo() {
        if (!gpsMandatory) {
            geoPositionHistoricalService.cancelAndDeleteGeoCoordinatesFromActivity(TaskExecutionManager.getInstance().getCurrentActivityHistorical());
            processTraveledDistanceWithGeoCoordinatesFromTaskLocation();
            finishActivityExecution();
        } else if (getActivity() instanceof ActivityFields) {
            getResult().setNextAction(new ActionShowSections(getActivity()));
        }
    }

    @Override
    public void onConfirmMessageYes() {
        // A yes answer is handed to ActionRetryGPSCaptureYes as a proxy action.
        executeProxyAction(new ActionRetryGPSCaptureYes(getActivity()));
    }


    /**
     * When the service builds a position from the task location, which it does only if traveled
     * distance is enabled, it is stamped with date and hour as a finish. Otherwise the service
     * records a historical marking GPS as not captured.
     */
    private void processTraveledDistanceWithGeoCoordinatesFromTaskLocation() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        GeoPositionHistorical geoPositionHistorical = geoPositionHistoricalService.createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(
                taskExecutionManager.getCurrentTask(),
                taskExecutionManager.getCurrentActivityType(),
                taskExecutionManager.getCurrentActivityTask(),
                taskExecutionManager.getCurrentActivityHistorical()
        );

        if (geoPositionHistorical != null) {
            boolean isFinish = true;
            geoPositionHistoricalService.createAndUpdateDateAndHour(geoPositionHistorical, isFinish);
        } else {
            geoPositionHistoricalService.createHistoricalForNotCapturedGps(taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager.getCurrentTask());
        }
    }

	/**
	 * True when at least one ECA event is registered for the before-finalize-activity platform
	 * event. An empty query result gives false.
	 */
	private boolean thereAreEcaEventsForFinalizeActivityMoment() {
		return new EcaEventService(getActivity()).retrieveByEcaPlatformEvent(new EcaPlatformEventBeforeFinalizeActivity(null)).getQueryResult().size() > 0;
	}

    /**
     * Looks up the four scheduling fields by structural function. A missing field gives an empty
     * string, and a missing task gives id 0. Without a start date the model is null and the
     * default flow runs. Otherwise the scheduling service takes over and no next action is set
     * here; that service received this object when it was created.
     */
    public void executeCreateScheduling(List<Section> currentSectionList) {
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        Field fieldStartDate = getFieldService().retrieveFieldWithStructuralFunction(currentSectionList, FieldStructuralFunctionsType.START_DATE_SCHEDULING_STRUCTURAL_FUNCTION);
        Field fieldStartHour = getFieldService().retrieveFieldWithStructuralFunction(currentSectionList, FieldStructuralFunctionsType.START_HOUR_SCHEDULING_STRUCTURAL_FUNCTION);
        Field fieldFinalDate = getFieldService().retrieveFieldWithStructuralFunction(currentSectionList, FieldStructuralFunctionsType.FINAL_DATE_SCHEDULING_STRUCTURAL_FUNCTION);
        Field fieldFinalHour = getFieldService().retrieveFieldWithStructuralFunction(currentSectionList, FieldStructuralFunctionsType.FINAL_HOUR_SCHEDULING_STRUCTURAL_FUNCTION);

        BaseEntity currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        SchedulingModel schedulingModel = buildSchedulingModel(
                fieldStartDate != null ? getFieldHistoricalByFieldOfCreateScheduling(activityHistorical, fieldStartDate) : "",
                fieldStartHour != null ? getFieldHistoricalByFieldOfCreateScheduling(activityHistorical, fieldStartHour) : "",
                fieldFinalDate != null ? getFieldHistoricalByFieldOfCreateScheduling(activityHistorical, fieldFinalDate) : "",
                fieldFinalHour != null ? getFieldHistoricalByFieldOfCreateScheduling(activityHistorical, fieldFinalHour) : "",
                currentTask != null ? currentTask.getId() : 0L);

        if (schedulingModel != null) {
            getSchedulingService().executeScheduling(schedulingModel);
        } else {
            keepOnDefaultActionFlow();
        }
    }

    /**
     * The start date is the only required value, and an empty one returns null. Example: start "2"
     * and final hour "" give a model with the initial date and task id but no final hour. A task
     * id that is not positive is stored as 0.
     */
    private SchedulingModel buildSchedulingModel(String startDate, String startHour, String finalDate, String finalHour, long taskId) {
        SchedulingModel scheduling = new SchedulingModel();

        if (TextUtils.isEmpty(startDate))
            return null;

        scheduling.setInitialDate(startDate);
        scheduling.setOriginTaskId(taskId > 0 ? taskId : 0);

        if (!TextUtils.isEmpty(startHour))
            scheduling.setInitialHour(startHour);

        if (!TextUtils.isEmpty(finalDate))
            scheduling.setFinalDate(finalDate);

        if (!TextUtils.isEmpty(finalHour))
            scheduling.setFinalHour(finalHour);

        return scheduling;
    }

    /**
     * Creates the service on first use. setFieldHistoricalService can replace it at any time after
     * that.
     */
    public FieldHistoricalService getFieldHistoricalService() {
        if (fieldHistoricalService == null)
            fieldHistoricalService = new FieldHistoricalService(getActivity());
        return fieldHistoricalService;
    }

    public void setFieldHistoricalService(FieldHistoricalService fieldHistoricalService) {
        this.fieldHistoricalService = fieldHistoricalService;
    }

    public FieldService getFieldService() {
        if (fieldService == null)
            fieldService = new FieldService(getActivity());
        return fieldService;
    }

    public void setFieldService(FieldService fieldService) {
        this.fieldService = fieldService;
    }

    /**
     * Passes this action to the scheduling service, which is how the service gets back to this
     * action after scheduling.
     */
    public SchedulingService getSchedulingService() {
        if (schedulingService == null)
            schedulingService = new SchedulingService(getActivity(), this);
        return schedulingService;
    }

    public void setSchedulingService(SchedulingService schedulingService) {
        this.schedulingService = schedulingService;
    }
}
