/*
 * Builds and shows one page of a section's fields as a chained action with undo support. doAction
 * checks location and the automatic date setting, then resets the page state held by the
 * TaskExecutionManager singleton. It loads the section's fields (a shuffled subset in quiz mode),
 * keeps those of the current page, and captures geo coordinates if the page's expressions need
 * them. It then creates components, loads saved answers, and either connects an external
 * multimedia connector or runs the pre-field expressions. The resulting flow opens ActivityFields,
 * opens a browser for a lone URL field, aborts with undo, or skips the page by chaining a
 * next-page, save, back or cancel action according to the flow mode. saveStateForRestore snapshots
 * the shared state that undoAction writes back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.component.MixedActionRunnable;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMedia;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaCarousel;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaPDFNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaXMLNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultimediaExternalConnector;
import com.cyvavik.umovandroid.geoposition.SectionFieldsGeoPositionRequester;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.NotifyValueChangedThreadQueueExecutorService;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndDataFromMultimediaExternalConnectorService;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MultimediaExternalConnectorService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance handles one page, given by the page number, the direction of travel and whether an
 * earlier page of the section was shown; setters tune it before it runs.
 */
public class ActionShowFields extends LinkedAction {

    /**
     * Flow mode when arriving from an earlier page. If the page is skipped, the next action goes
     * to the next page, saves or cancels, and invalidateComponents clears page - 1.
     */
    public static final byte MODE_GOING_FORWARD = 1;

    /**
     * Flow mode when returning from a later page. It also makes
     * isMustByPassMultimediaExternalConnectorSectionField true, so the external connector is never
     * contacted when going back.
     */
    public static final byte MODE_GOING_BACK = 2;
    private final FeatureToggle featureToggle;
    private final int page;
    /**
     * skipCurrentPage handles only the two MODE constants. invalidateComponents treats any value
     * other than MODE_GOING_FORWARD as going back.
     */
    private final byte flowMode;
    /**
     * Gates hasPreviousPage in filterFieldsForCurrentPage and the back-to-previous-page action in
     * skipCurrentPage.
     */
    private final boolean someScreenWasShowed;
    private final FieldHistoricalService fieldHistoricalService;
    private final Section section;
    private final ValueExpressionService valueExpressionService;
    private final SectionFieldsGeoPositionRequester sectionFieldsGeopositionRequester;
    private final GPSUtils gpsUtils;
    private final FieldService fieldService;
    private final MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService;
    private final UMovUtils uMovUtils;
    /**
     * Set by loadFields, or by loadRandomFields in quiz mode. It stays null until doAction reaches
     * loadFields.
     */
    private List<Field> allFields;
    private List<Field> currentPageFields;
    private List<TTComponent> components;
    /**
     * Both navigation flags are recomputed by filterFieldsForCurrentPage. They stay false in quiz
     * mode, where every field lands on the current page.
     */
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private boolean hasNextItem;
    private boolean hasPreviousItem;
    /**
     * The next three backups and backupOfCurrentFieldsIds are filled by saveStateForRestore and
     * written back by undoAction.
     */
    private int backupOfPreviousPage;
    private List<TTComponent> backupOfPreviousComponents;
    private int backupCurrentFieldsCount;
    /**
     * Set only when the page has exactly one component, from that component's full-screen flag. It
     * is passed to ActivityFields as an extra.
     */
    private boolean hasOnlyOneMultimediaURLFieldOpenInAppOnPage;
    /**
     * Set only through showConfirmationResult on the retry instance, after the user declines a
     * connector error on a field that accepts null.
     */
    private boolean mustByPassMultimediaExternalConnectorSectionField;
    private long[] backupOfCurrentFieldsIds;
    /**
     * Set by initFieldsScreen when no component would be visible. It is read after the expressions
     * flow to record the page as skipped and chain a navigation action.
     */
    private boolean skipCurrentPage;
    /**
     * Turned on once any component reports mustShow during
     * configureComponentsAndLoadDataOnListTypeFields. Nothing in this class turns it back off.
     */
    private boolean thereAreVisibleComponents;
    private boolean mustBackToSectionsAndConference;
    private boolean mustOpenMultimediaURLFieldAsStaticHtml;
    /**
     * Copied into the result at the start of doAction, after the location checks have passed.
     */
    private boolean finishActivity;
    /**
     * Chosen by mustOpenBrowser. openUrlOnExternalBrowser and openUrlOnInternalBrowser read its
     * answer as the URL.
     */
    private TTComponent multimediaUrlToOpenOnBrowser;

    /**
     * Registers the availability and downtime constraints and builds every service against the
     * activity. The feature toggle is read once here, so later changes to it are not seen by this
     * instance.
     */
    public ActionShowFields(Activity activity, int page, byte flowMode, boolean someScreenWasShowed, Section section) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.page = page;
        this.flowMode = flowMode;
        this.someScreenWasShowed = someScreenWasShowed;
        fieldHistoricalService = new FieldHistoricalService(getActivity());
        this.section = section;
        featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
        this.valueExpressionService = new ValueExpressionService(getActivity());
        sectionFieldsGeopositionRequester = new SectionFieldsGeoPositionRequester(getActivity(), TaskExecutionManager.getInstance());
        gpsUtils = new GPSUtils(getActivity());
        this.fieldService = new FieldService(getActivity());
        this.marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
        this.uMovUtils = new UMovUtils(getActivity());
    }

    /**
     * Cancels the current item for this section, then clears the execution left after its field
     * history is removed. Used when a lone URL field is opened in a browser while an item list is
     * in use.
     */
    private void cancelItem() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        new ItemService(getActivity()).cancelItem(taskExecutionManager.getCurrentItem(), taskExecutionManager, section);
        new FieldHistoricalService(getActivity()).clearExecutionAfterRemoveFieldHistorical(getActivity(), taskExecutionManager.getCurrentItem(), section, TaskExecutionManager.getInstance());
    }

    /**
     * Counterpart of cancelItem when no item list is in use.
     */
    private void cancelSection() {
        new SectionService(getActivity()).cancelSection(section, TaskExecutionManager.getInstance());
    }

    /**
     * The location service is checked only when the section's fields capture geo coordinates. On
     * failure the status message goes into the result and false is returned, so doAction does
     * nothing else.
     */
    private boolean checkLocationServiceStatus() {
        if (this.marshmallowOrHigherVersionDangerousPermissionsService.sectionFieldsCapturesGeoCoordinates(TaskExecutionManager.getInstance().getCurrentActivityTask(), section)) {
            GeneralStatusMessageAndData locationServiceStatus = this.gpsUtils.isLocationEnabled();
            if (!locationServiceStatus.isOk()) {
                getResult().setMessage(locationServiceStatus.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * The flags are set only when there are more than one item; with a null or single-item list
     * both keep their defaults. Example with 3 items: index 0 gives previous false and next true;
     * index 2 gives previous true and next false.
     */
    private void checkNextAndPreviousItems() {
        if (TaskExecutionManager.getInstance().getItems() != null) {
            if (TaskExecutionManager.getInstance().getItems().size() > 1) {
                int index = TaskExecutionManager.getInstance().getCurrentItemIndex();

                hasPreviousItem = (index - 1) >= 0;
                if ((index + 1) >= TaskExecutionManager.getInstance().getItems().size()) {
                    hasNextItem = false;
                } else {
                    hasNextItem = true;
                }
            }
        }
    }

    /**
     * Whatever view still has focus comes from the page being left, so its soft keyboard is closed
     * before the new page is built.
     */
    private void closeKeyboardFromPreviousPage() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            uMovUtils.closeKeyboard(view);
        }
    }

    /**
     * For each component, list components first fill their data buffer, then the base view is
     * built on this worker thread and empty multimedia is hidden. The visibility check runs after
     * the hiding step.
     */
    private void configureComponentsAndLoadDataOnListTypeFields() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        CustomThemeService customThemeService = new CustomThemeService(getActivity());

        for (TTComponent component : components) {
            if (component instanceof TTList) {
                ((TTList) component).loadDataOnBuffer();
            }
            // Building the view here keeps layout inflation off the main thread when
            // ActivityFields later creates its views.
            inflateLayoutOutOfMainThreadToImprovePerformanceOnCreateView(component, inflater, customThemeService);
            removeMultimediaComponentsWithoutValue(component);

            if (component.mustShow()) {
                thereAreVisibleComponents = true;
            }
        }
    }

    /**
     * On success, list fields are bound to the connector's data and the expressions run as usual.
     * On failure, the page is not shown yet; a message is put in the result, and its callback
     * decides the next action.
     */
    private void connectAndLoadDataOnMultimediaExternalConnector(TTMultimediaExternalConnector multimediaExternalConnector) {
        GeneralStatusMessageAndDataFromMultimediaExternalConnectorService result = new MultimediaExternalConnectorService(getActivity(), TaskExecutionManager.getInstance())
                .connectAndLoadDataOnComponent(multimediaExternalConnector, getProcessingDialog());

        if (result.isOk()) {
            setMultimediaExternalConnectorOnListComponents(multimediaExternalConnector);
            executeExpressions();
        } else {
            ActionMessage actionMessage;
            // An invalid third-party token leads to a simple message whose callback chains a
            // logoff action.
            if (result.isMustDoLogoff()) {
                actionMessage = new ActionMessage(LanguageService.getValue(getActivity(), "general.message"),
                        result.getMessage(), ActionMessageType.SIMPLE, success -> logoffFromInvalidThirdPartyToken(success));

            } else {
                String messageConfirmationButtonText = getActivity().getString(R.string.tryAgain);
                String cancelButtonTextText = "";
                boolean undoOnNo = false;

                // If the field accepts null, the No button reads "OK" and reopens the page without
                // the connector. Otherwise it reads "Cancel" and undoes the action.
                if (multimediaExternalConnector.getSectionField().isAcceptNull()) {
                    cancelButtonTextText = LanguageService.getValue(getActivity(), "general.ok");
                    undoOnNo = false;
                } else {
                    cancelButtonTextText = LanguageService.getValue(getActivity(), "general.cancel");
                    undoOnNo = true;
                }

                // The lambda needs an effectively final copy of the flag.
                boolean finalUndoOnNo = undoOnNo;
                actionMessage = new ActionMessage(LanguageService.getValue(getActivity(), "general.message"),
                        result.getMessage(), ActionMessageType.CONFIRMATION, success -> showConfirmationResult(finalUndoOnNo, success));

                actionMessage.setCustomYesButton(messageConfirmationButtonText);
                actionMessage.setCustomNoButton(cancelButtonTextText);
            }

            getResult().setMessage(actionMessage);
        }
    }

    /**
     * Navigation flags, the page number and display modes travel as extras. CLEAR_TOP together
     * with SINGLE_TOP makes an existing ActivityFields instance receive the intent instead of a
     * new instance being stacked for each page.
     */
    private Intent createActivityFieldsIntent() {
        checkNextAndPreviousItems();

        Intent activityFieldsIntent = new Intent(getActivity(), ActivityFields.class);
        activityFieldsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityFieldsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextPage", hasNextPage);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousPage", hasPreviousPage);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.hasNextItem", hasNextItem);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.hasPreviousItem", hasPreviousItem);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.currentPage", page);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.mustBackToSectionsAndConference", mustBackToSectionsAndConference);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.hasOnlyOneMultimediaURLFieldOpenInAppOnPage", hasOnlyOneMultimediaURLFieldOpenInAppOnPage);
        activityFieldsIntent.putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.mustOpenMultimediaURLFieldAsStaticHtml", mustOpenMultimediaURLFieldAsStaticHtml);
        return activityFieldsIntent;
    }

    /**
     * Publishes the new components and the field count to TaskExecutionManager, then loads saved
     * answers into them. It returns true in every case, so the undo branch that doAction keeps for
     * false is not reached through this method.
     */
    private boolean createComponentsAndLoadAnswersToFields() {

        components = fieldService.createComponentsForFields(currentPageFields,
                FieldsPagesManager.getInstance(),
                ExpressionsController.getInstance(getActivity()),
                featureToggle);
        TaskExecutionManager.getInstance().setCurrentFieldsCount(currentPageFields.size());
        TaskExecutionManager.getInstance().setCurrentComponents(components);
        fieldHistoricalService.loadHistoricalIntoComponents(components, TaskExecutionManager.getInstance());
        return true;
    }

    /**
     * Registers the page's field ids as the editable fields. It then runs the pre-field
     * expressions with the value-changed thread pool switched off and real-time expression
     * execution disabled, so the expressions do not trigger each other while running. Both
     * switches are restored before the flow is processed.
     */
    private void executeExpressions() {
        long[] fieldsId = new long[currentPageFields.size()];

        for (int i = 0; i < currentPageFields.size(); i++) {
            fieldsId[i] = currentPageFields.get(i).getId();
        }
        ExpressionsController.getInstance(getActivity()).setCurrentEditableFieldsIds(fieldsId, TaskExecutionManager.getInstance());

        turnOffThreadPoolExecutor(true);
        ExpressionsController expressionsController = ExpressionsController.getInstance(getActivity());
        expressionsController.setDisableRealTimeExecutionExpressions(true);
        ExpressionsFlow expressionsFlow = ExpressionsController.getInstance(getActivity()).executePreFieldExpressions(TaskExecutionManager.getInstance());
        expressionsController.setDisableRealTimeExecutionExpressions(false);
        turnOffThreadPoolExecutor(false);
        processExpressionsFlow(expressionsFlow);
    }

    /**
     * Outside quiz mode, a field on a later page sets hasNextPage. A field on an earlier page sets
     * hasPreviousPage only if a screen was shown and some page from 1 to page - 1 is not marked
     * skipped. Example: page 2, skipped pages {1}, fields on pages 1, 2 and 3 give next true and
     * previous false.
     */
    private void filterFieldsForCurrentPage() {
        currentPageFields = new ArrayList<>();
        hasNextPage = false;
        hasPreviousPage = false;

        for (Field field : allFields) {
            if (!section.isQuizMode() && field.getPage() != page) {
                if (field.getPage() > page) {
                    hasNextPage = true;
                } else if (field.getPage() < page && someScreenWasShowed) {
                    Set<Integer> skippedPages = FieldsPagesManager.getInstance().getSkippedPages();

                    for (int currentPage = 1; currentPage <= page - 1; currentPage++) {
                        if (!skippedPages.contains(currentPage)) {
                            hasPreviousPage = true;
                        }
                    }
                }
            } else {
                currentPageFields.add(field);
            }
        }
    }

    /**
     * Searches the page's fields in order for the first with the given structural function that
     * has a component with the same id. Returns null when none matches.
     */
    private TTComponent getComponentByStructuralFunction(FieldStructuralFunctionsType fieldStructuralFunctionsType) {

        for (Field field : currentPageFields) {
            if (field.getStructuralFunction() == fieldStructuralFunctionsType) {
                for (TTComponent component : components) {
                    if (field.getId() == component.getSectionField().getId()) {
                        return component;
                    }
                }
            }
        }
        return null;
    }

    private boolean getHasNextPage() {
        return hasNextPage;
    }

    /**
     * Looks at the components published by createComponentsAndLoadAnswersToFields and returns the
     * first external connector, or null if there is none.
     */
    private TTMultimediaExternalConnector getMultimediaExternalConnectorOnCurrentPage() {
        if (TaskExecutionManager.getInstance().getCurrentComponents() != null) {
            for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
                if (component instanceof TTMultimediaExternalConnector) {
                    return (TTMultimediaExternalConnector) component;
                }
            }
        }
        return null;
    }

    /**
     * For any login type other than VISITOR, the profile login and password fields are hidden by
     * changing the Field objects themselves before components are created from them.
     */
    private void hideProfileFieldsForNotVisitorAgent() {
        if (new AgentService(getActivity()).getCurrentAgent().getLoginType() != LoginType.VISITOR) {
            for (Field field : currentPageFields) {
                if (field.getStructuralFunction() == FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION) {
                    field.setVisible(false);
                }
                if (field.getStructuralFunction() == FieldStructuralFunctionsType.PROFILE_PASSWORD_STRUCTURAL_FUNCTION) {
                    field.setVisible(false);
                }
            }
        }
    }

    /**
     * A failure while building one view is reported to Crashlytics and logged. The loop in the
     * caller continues with the next component.
     */
    private void inflateLayoutOutOfMainThreadToImprovePerformanceOnCreateView(TTComponent component, LayoutInflater layoutInflater, CustomThemeService customThemeService) {
        try {
            component.buildBaseView(getActivity(), layoutInflater, customThemeService, false);
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            Log.e("uMov", throwable.toString());
        }
    }

    /**
     * With no visible component the screen is not opened. skipCurrentPage is only flagged, and the
     * caller chains the navigation.
     */
    private void initFieldsScreen() {
        configureComponentsAndLoadDataOnListTypeFields();

        if (thereAreVisibleComponents) {
            verifyWebViewOrImageFullScreenMode();
            showFieldsScreen();
        } else {
            skipCurrentPage = true;
        }
    }

    /**
     * Drops the components of the page being left. Example: going forward to page 3 invalidates
     * page 2; going back to page 3 invalidates page 4.
     */
    private void invalidateComponents() {
        if (getFlowMode() == MODE_GOING_FORWARD) {
            TaskExecutionManager.getInstance().invalidateComponents(page - 1);
        } else {
            TaskExecutionManager.getInstance().invalidateComponents(page + 1);
        }
    }

    private boolean isMustByPassMultimediaExternalConnectorSectionField() {
        return mustByPassMultimediaExternalConnectorSectionField || flowMode == MODE_GOING_BACK;
    }

    /**
     * The callback's argument is ignored; the logoff action is always chained.
     */
    private void logoffFromInvalidThirdPartyToken(boolean successfulResponse) {
        getResult().setNextAction(new ActionLogoffFromInvalidThirdPartyToken(getActivity()));
    }

    /**
     * Builds a fresh action with the same arguments. Yes retries, including the connector. No
     * either undoes (when undoOnNo) or retries with the connector bypassed, so the expressions run
     * without its data.
     */
    private void showConfirmationResult(boolean undoOnNo, boolean success) {
        ActionShowFields actionShowFields = new ActionShowFields(getActivity(), page, flowMode, someScreenWasShowed, section);

        if (success) {
            getResult().setNextAction(actionShowFields);
        } else if (undoOnNo) {
            getResult().setUndo(true);
        } else {
            actionShowFields.setMustByPassMultimediaExternalConnectorSectionField(true);
            getResult().setNextAction(actionShowFields);
        }
    }

    /**
     * In quiz mode, hidden or read-only fields are removed first, then a random subset of the
     * configured size becomes allFields. Otherwise every field of the section is kept.
     */
    private void loadFields() {
        List<Field> fields = fieldService.filterFieldsOfSection(TaskExecutionManager.getInstance().getCurrentActivityFields(), section);

        if (section.isQuizMode()) {
            removeInvisibleAndUneditableFieldsForQuizSection(fields);
            loadRandomFields(fields, section.getNumberFieldsQuiz());
        } else {
            allFields = fields;
        }
    }

    /**
     * Old coordinates are cleared first so a previous page's capture is not reused. A capture is
     * requested only when the page's expressions need coordinates.
     */
    private void loadGeoCoordinatesForSectionFieldsAndLockThreadUntilCaptureEnds() {
        sectionFieldsGeopositionRequester.clearCurrentSectionFieldsGeoCoordinates();

        if (thereAreFieldOperandsThatRequireGeoCoordinates()) {
            boolean cameFromLocationServiceConfigurationActivity = sectionFieldsGeopositionRequester.requestGeoPosition(getProcessingDialog());

            // When requestGeoPosition returns true, this worker thread waits on the requester's
            // monitor until it is notified or the timeout from gpsUtils elapses. An interruption
            // is only logged.
            if (cameFromLocationServiceConfigurationActivity) {
                synchronized (sectionFieldsGeopositionRequester) {
                    try {
                        sectionFieldsGeopositionRequester.wait(gpsUtils.getWaitGeoCoordinatesCaptureTimeOut());
                    } catch (InterruptedException interruptedException) {
                        Log.e("uMov", interruptedException.toString());
                    }
                }
            }
        }
    }

    /**
     * Only when working journey is enabled and the current task finishes a rest period. The start
     * time, description and maximum rest time kept in AppRuntime are copied into the components
     * with the matching structural functions.
     */
    private void loadStartRestFieldsOnFinishRestTimeWorkIntervals() {
        if (featureToggle.isEnableWorkingJourney()) {
            if (TaskExecutionManager.getInstance().getCurrentActivityTask().isWorkingJourneyFinishRest()) {
                String timeWorkIntervalsInitialHour = AppRuntime.getInstance().getStartRestTimeWorkIntervalsInitialHour();
                String timeWorkIntervalsDescription = AppRuntime.getInstance().getStartRestTimeWorkIntervalsDescription();
                String timeWorkIntervalsMaxRestTime = AppRuntime.getInstance().getStartRestTimeWorkIntervalsMaxRestTime();
                setExpressionValueOnComponentsFromTimeWorkIntervalsFinishRest(timeWorkIntervalsInitialHour, FieldStructuralFunctionsType.TIME_INTERVALS_START_REST_TIME);
                setExpressionValueOnComponentsFromTimeWorkIntervalsFinishRest(timeWorkIntervalsDescription, FieldStructuralFunctionsType.TIME_INTERVALS_REST_DESCRIPTION);
                setExpressionValueOnComponentsFromTimeWorkIntervalsFinishRest(timeWorkIntervalsMaxRestTime, FieldStructuralFunctionsType.TIME_INTERVALS_MAX_REST_TIME);
            }
        }
    }

    /**
     * True only for a page with no previous or next page and a single component that is a
     * multimedia URL configured to open in a browser. That component is stored for the open
     * methods.
     */
    private boolean mustOpenBrowser() {
        if (!hasPreviousPage && !hasNextPage) {
            if (thereIsOnlyOneComponent()) {
                TTComponent ttComponent = TaskExecutionManager.getInstance().getCurrentComponents().get(0);

                if (ttComponent.isMultimediaURL()
                        && ttComponent.getSectionField().mustOpenUrlOnBrowser()) {
                    multimediaUrlToOpenOnBrowser = ttComponent;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A web opening mode equal to "N" selects the external browser; any other value selects the
     * in-app custom tab.
     */
    private boolean mustOpenUrlOnExternalBrowser() {
        return multimediaUrlToOpenOnBrowser.getSectionField().getWebOpeningMode().equals("N");
    }

    /**
     * The disclosure can only be shown on the first page of the section.
     */
    private boolean mustShowLocationPermissionDisclosure() {
        if (page == 1) {
            return marshmallowOrHigherVersionDangerousPermissionsService.mustShowLocationPermissionDisclosureOnShowFields(TaskExecutionManager.getInstance().getCurrentActivityTask(), section);
        }
        return false;
    }

    /**
     * The component's answer is parsed as a URI, and an ACTION_VIEW intent for it is handed to the
     * result.
     */
    private void openUrlOnExternalBrowser() {
        Uri uri = Uri.parse(multimediaUrlToOpenOnBrowser.getAnswer());
        getResult().setIntent(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The custom tab is built with the answer as the URL and posted to the UI thread.
     */
    private void openUrlOnInternalBrowser() {
        TTChromeCustomTab ttChromeCustomTab = new TTChromeCustomTab(getActivity(), multimediaUrlToOpenOnBrowser.getAnswer());
        getActivity().runOnUiThread(new MixedActionRunnable(7, ttChromeCustomTab));
    }

    /**
     * Flow 3 clears incomplete section, subgroup and item information, undoes this action, and
     * shows the message. Whether the last page's fields are cleared on dismiss is passed as 1 or
     * 0. Flow 1 opens the screen at once. Any other value does neither.
     */
    private void processExpressionsFlow(ExpressionsFlow expressionsFlow) {
        if (expressionsFlow.getFlow() == 3) {

            new ExecutionStateService(getActivity()).clearIncompleteSectionSubgroupAndItemInformation();
            getResult().setUndo(true);
            getResult().setMessage(
                    expressionsFlow.getMessage(),
                    new DialogDismissBehaviorOnActivityFields(
                            getActivity(),
                            expressionsFlow.isClearFieldsOfLastShowedPage() ? 1 : 0,
                            null,
                            false
                    ),
                    expressionsFlow.isShowMessageAsToast()
            );
        } else if (expressionsFlow.getFlow() == 2) {
            // Flow 2 shows the message first and builds the screen in its callback. By then
            // doAction has already checked skipCurrentPage, so the callback records the skip and
            // navigates itself.
            getResult().setMessage(new ActionMessage(null,
                    expressionsFlow.getMessage(),
                    expressionsFlow.isShowMessageAsToast() ? ActionMessageType.TOAST : ActionMessageType.SIMPLE,
                    success -> {
                        initFieldsScreen();
                        if (skipCurrentPage) {
                            FieldsPagesManager.getInstance().addSkippedPage(page);
                            skipCurrentPage();
                        }
                    })
            );
        } else if (expressionsFlow.getFlow() == 1) {
            initFieldsScreen();
        }
    }

    /**
     * Removes fields in place. The i-- before i++ keeps the index on the element that slid into
     * the removed slot. Example: [hidden a, b] removes a at 0, and b is then checked at index 0.
     */
    private void removeInvisibleAndUneditableFieldsForQuizSection(List<Field> fields) {
        int i = 0;
        while (i < fields.size()) {
            Field field = fields.get(i);

            if (!field.isVisible() || !field.isEditable()) {
                fields.remove(i);
                i--;
            }

            i++;
        }
    }

    /**
     * Only TTMultiMedia and carousel components are checked; the PDF and XML variants are excluded
     * first. A component without valid content is hidden rather than removed.
     */
    private void removeMultimediaComponentsWithoutValue(TTComponent component) {
        if (!(component instanceof TTMultiMediaPDFNew)
                && !(component instanceof TTMultiMediaXMLNew)
                && (component instanceof TTMultiMedia || component instanceof TTMultiMediaCarousel)) {
            if (!component.hasValidContent()) {
                component.setVisible(false);
            }
        }
    }

    /**
     * Null or empty values are ignored, as are fields without a component on this page. A failure
     * while setting the value is only printed.
     */
    private void setExpressionValueOnComponentsFromTimeWorkIntervalsFinishRest(String value, FieldStructuralFunctionsType fieldStructuralFunctionsType) {
        if (!TextUtils.isEmpty(value)) {
            TTComponent ttComponent = getComponentByStructuralFunction(fieldStructuralFunctionsType);

            if (ttComponent != null) {
                ExpressionValue expressionValue = new ExpressionValue(value);

                try {
                    ttComponent.setExpressionValue(expressionValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * List fields whose field type is "L" and list data is "Z" (compared ignoring case) get a data
     * source built from the connector's map entry for their alternative id. The saved answer is
     * then reloaded for that component alone, so it is matched against the new data.
     */
    private void setMultimediaExternalConnectorOnListComponents(TTMultimediaExternalConnector multimediaExternalConnector) {
        if (components != null) {
            Activity activity = getActivity();
            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            ListDataSourceFactory listDataSourceFactory = new ListDataSourceFactory(activity, taskExecutionManager);
            Map<String, List<SimpleModel>> multimediaExternalConnectorListDatasMap = multimediaExternalConnector.getDataMap();

            if (multimediaExternalConnectorListDatasMap != null) {
                for (TTComponent currentComponent : components) {
                    if ((currentComponent.getSectionField().getFieldType()).equalsIgnoreCase("L")
                            && (currentComponent.getSectionField().getListData()).equalsIgnoreCase("Z")) {
                        ListDataSource multimediaExternalConnectorDataSource = listDataSourceFactory.createMultimediaExternalConnectorDataSource(currentComponent.getSectionField().getId(), multimediaExternalConnectorListDatasMap.get(currentComponent.getSectionField().getAlternativeId()));
                        ((TTList) currentComponent).setDataSource(multimediaExternalConnectorDataSource);
                        fieldHistoricalService.loadHistoricalIntoComponents(new ArrayList<>(Collections.singletonList(currentComponent)), TaskExecutionManager.getInstance());
                    }
                }
            }
        }
    }

    /**
     * Despite the parameter name, the value only sets the bypass flag read by
     * isMustByPassMultimediaExternalConnectorSectionField.
     */
    private void setMustByPassMultimediaExternalConnectorSectionField(boolean shouldExecuteExpressions) {

        this.mustByPassMultimediaExternalConnectorSectionField = shouldExecuteExpressions;
    }

    /**
     * For a lone browser URL, the item or section is cancelled before opening, so no page is kept;
     * without an internet connection only a message is shown. Otherwise the display time is
     * recorded, the processing dialog is optionally handed over, and the ActivityFields intent is
     * set.
     */
    private void showFieldsScreen() {
        if (mustOpenBrowser()) {
            if (TaskExecutionManager.getInstance().isUsingItemList()) {
                cancelItem();
            } else {
                cancelSection();
            }
            if (uMovUtils.hasActiveInternetConnection()) {
                if (mustOpenUrlOnExternalBrowser()) {
                    openUrlOnExternalBrowser();
                } else {
                    openUrlOnInternalBrowser();
                }
            } else {
                getResult().setMessage(getActivity().getString(R.string.noInternetConnection));
            }
        } else {
            TaskExecutionManager.getInstance().setDateTimeLastSectionFieldsPageScreenExhibition(new Date().getTime());

            if (featureToggle.isEnableForceDismissDialogFromActionShowFieldsOnFieldsScreen()) {
                TaskExecutionManager.getInstance().setActionShowFieldsDialog(getProcessingDialog());
            }

            getResult().setIntent(createActivityFieldsIntent());
        }
    }

    /**
     * Opens the disclosure screen in its show-fields location mode. doAction does nothing else in
     * that case.
     */
    private void showLocationPermissionDisclosureScreen() {
        Intent intent = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);
        intent.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.LOCATION_ON_SHOW_FIELDS_MODE);
        getResult().setIntent(intent);
    }

    /**
     * Going forward, the next page is chosen if there is one; otherwise a consultation section
     * cancels the item and deletes its data, and any other section saves. Going back, the previous
     * page is chosen only if a screen was shown. With no previous page the item is cancelled,
     * deleting data for consultation sections.
     */
    private void skipCurrentPage() {
        if (this.flowMode == MODE_GOING_FORWARD) {
            if (getHasNextPage()) {
                ActionActivityFieldsNextPage actionActivityFieldsNextPage = new ActionActivityFieldsNextPage(getActivity(), page, someScreenWasShowed);
                actionActivityFieldsNextPage.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);

                // The next-page and save actions are told not to wait for UI updates from
                // thread-pool tasks.
                actionActivityFieldsNextPage.setMustWaitUpdateUIAfterTasksRunningOnThreadPool(false);
                getResult().setNextAction(actionActivityFieldsNextPage);
            } else {
                if (section.isConsultationSection()) {
                    ActionCancelItem item = new ActionCancelItem(getActivity(), TaskExecutionManager.getInstance().getCurrentItem(), ActionCancelItem.MODE_DELETE_DATA, section);
                    item.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
                    getResult().setNextAction(item);
                } else {
                    ActionActivityFieldsSave actionActivityFieldsSave = new ActionActivityFieldsSave(getActivity(), page, someScreenWasShowed);
                    actionActivityFieldsSave.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
                    actionActivityFieldsSave.setMustWaitUpdateUIAfterTasksRunningOnThreadPool(false);

                    getResult().setNextAction(actionActivityFieldsSave);
                }
            }
        } else if (this.flowMode == MODE_GOING_BACK) {
            if (hasPreviousPage) {
                if (someScreenWasShowed) {
                    ActionActivityFieldsBackToPreviousPage actionActivityFieldsBackToPreviousPage = new ActionActivityFieldsBackToPreviousPage(getActivity(), page);
                    // Returning to the previous page never sends the user back to sections and
                    // conference, whatever this instance was given.
                    actionActivityFieldsBackToPreviousPage.setMustBackToSectionsAndConference(false);
                    getResult().setNextAction(actionActivityFieldsBackToPreviousPage);
                }
            } else {
                ActionCancelItem item = null;
                if (section.isConsultationSection()) {
                    item = new ActionCancelItem(getActivity(), TaskExecutionManager.getInstance().getCurrentItem(), ActionCancelItem.MODE_DELETE_DATA, section);
                } else {
                    item = new ActionCancelItem(getActivity(), TaskExecutionManager.getInstance().getCurrentItem(), section);
                }
                item.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
                getResult().setNextAction(item);
            }
        }
    }

    /**
     * Collects the ids of the current page's fields and asks the expression service whether any
     * operand on them needs geo coordinates.
     */
    private boolean thereAreFieldOperandsThatRequireGeoCoordinates() {
        ArrayList<Long> fieldsId = new ArrayList<>(currentPageFields.size());
        for (Field field : currentPageFields) {
            fieldsId.add(field.getId());
        }
        return valueExpressionService.thereAreFieldOperandsThatRequireGeocoordinates(fieldsId);
    }

    private boolean thereIsOnlyOneComponent() {
        return components != null && components.size() == 1;
    }

    /**
     * Toggles the shared value-changed executor. executeExpressions turns it off and on around the
     * pre-field expressions.
     */
    private void turnOffThreadPoolExecutor(boolean turnOff) {
        NotifyValueChangedThreadQueueExecutorService.getInstance().setTurnOffThreadPoolExecutor(turnOff);
    }

    /**
     * For a single-component page, its full-screen flag and an "H" subtype (ignoring case) become
     * intent extras. An image component is forced into full-screen mode. The published components
     * are replaced with a one-element list.
     */
    private void verifyWebViewOrImageFullScreenMode() {
        if (thereIsOnlyOneComponent()) {
            TTComponent currentComponent = components.get(0);
            hasOnlyOneMultimediaURLFieldOpenInAppOnPage = currentComponent.isFieldFullScreen();
            mustOpenMultimediaURLFieldAsStaticHtml = currentComponent.getSectionField().getSubType().equalsIgnoreCase("H");

            if (currentComponent.isMultimediaImage()) {
                currentComponent.setFieldFullScreenMode(true);
            }
            TaskExecutionManager.getInstance().setCurrentComponents(Collections.singletonList(currentComponent));
        }
    }

    @Override
    public void doAction() {
        // Each check ends the action early: a disabled location service or a required disclosure
        // screen sets the result, and nothing below runs.
        if (checkLocationServiceStatus()) {
            if (mustShowLocationPermissionDisclosure()) {
                showLocationPermissionDisclosureScreen();
            } else {
                // Tasks queued by the previous page's value-change notifications are dropped
                // before this page is built.
                NotifyValueChangedThreadQueueExecutorService.getInstance().clearThreadPoolExecutor();

                getResult().setFinishActivity(finishActivity);

                // The page is built only when the automatic date and time validation passes;
                // otherwise its message is shown.
                GeneralStatusMessageAndData automaticDateStatusResult = new PhoneParametersService(getActivity()).automaticDateAndTimeSettingsValidation(true);
                if (automaticDateStatusResult.isOk()) {

                    // The page number is published, the page being left is invalidated, and the
                    // old count and components are cleared before new ones are created.
                    TaskExecutionManager.getInstance().setCurrentPage(page);
                    invalidateComponents();
                    TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();

                    // Order matters: the fields are loaded, then reduced to this page, then hidden
                    // for profile functions, then coordinates are captured for expressions on
                    // exactly those fields.
                    loadFields();
                    filterFieldsForCurrentPage();
                    hideProfileFieldsForNotVisitorAgent();
                    loadGeoCoordinatesForSectionFieldsAndLockThreadUntilCaptureEnds();

                    // A mock location among the captured coordinates undoes the action with a
                    // message, and no components are created.
                    if (gpsUtils.isUsingMockLocation(sectionFieldsGeopositionRequester.getTaskExecutionManager().getSectionFieldsGeoCoordinates())) {
                        getResult().setMessage(getActivity().getString(R.string.onCaptureMockLocation));
                        getResult().setUndo(true);
                    } else {
                        boolean processCurrentFields = createComponentsAndLoadAnswersToFields();

                        if (processCurrentFields) {
                            closeKeyboardFromPreviousPage();
                            loadStartRestFieldsOnFinishRestTimeWorkIntervals();

                            // The connector is contacted only when going forward without the
                            // bypass flag and when the page has one.
                            if (isMustByPassMultimediaExternalConnectorSectionField()) {
                                executeExpressions();
                            } else {
                                TTMultimediaExternalConnector multimediaExternalConnector = getMultimediaExternalConnectorOnCurrentPage();
                                if (multimediaExternalConnector == null) {
                                    executeExpressions();
                                } else {
                                    connectAndLoadDataOnMultimediaExternalConnector(multimediaExternalConnector);
                                }
                            }
                        } else {
                            getResult().setUndo(true);
                        }

                        // A skipped page is recorded so later previous-page checks ignore it. A
                        // shown page clears any earlier skip mark and becomes the last visible
                        // page.
                        if (skipCurrentPage) {
                            FieldsPagesManager.getInstance().addSkippedPage(page);

                            skipCurrentPage();
                        } else {
                            FieldsPagesManager.getInstance().removeSkippedPage(page);
                            FieldsPagesManager.getInstance().setLastVisiblePage(page);
                        }
                    }
                } else {
                    getResult().setMessage(automaticDateStatusResult.getMessage());
                }
            }
        }
    }

    /**
     * Null until doAction has loaded the fields.
     */
    public List<Field> getAllFields() {
        return allFields;
    }

    public byte getFlowMode() {
        return flowMode;
    }

    public int getPage() {
        return page;
    }

    /**
     * Shuffles the given list in place. When the quiz size is smaller than the list, up to that
     * many visible, editable fields are taken from the front. Example: 5 fields and size 3 keep
     * the first 3 after the shuffle. Otherwise the whole shuffled list is used.
     */
    public void loadRandomFields(List<Field> allFields, Integer numberQuizzes) {
        Collections.shuffle(allFields);

        if (numberQuizzes < allFields.size()) {

            this.allFields = new ArrayList<>();

            for (int i = 0; (this.allFields.size() < numberQuizzes) && i < allFields.size(); i++) {
                Field field = allFields.get(i);
                if (field.isVisible() && field.isEditable()) {
                    this.allFields.add(field);
                }
            }
        } else {
            this.allFields = allFields;
        }
    }

    /**
     * Captures the page, components, field count and editable field ids from the shared
     * singletons, which doAction overwrites.
     */
    @Override
    public void saveStateForRestore() {
        backupOfPreviousPage = TaskExecutionManager.getInstance().getCurrentPage();
        backupOfPreviousComponents = TaskExecutionManager.getInstance().getCurrentComponents();
        backupCurrentFieldsCount = TaskExecutionManager.getInstance().getCurrentFieldsCount();
        backupOfCurrentFieldsIds = ExpressionsController.getInstance(getActivity()).getCurrentFieldsIds();
    }

    /**
     * Copied into the result at the start of doAction.
     */
    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    /**
     * Forwarded to the next-page, save and cancel actions chained when the page is skipped, and
     * sent to ActivityFields as an extra.
     */
    public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
        this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
    }

    /**
     * Writes back the snapshot from saveStateForRestore, including the editable field ids that
     * executeExpressions replaced.
     */
    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setCurrentComponents(backupOfPreviousComponents);
        TaskExecutionManager.getInstance().setCurrentFieldsCount(backupCurrentFieldsCount);
        TaskExecutionManager.getInstance().setCurrentPage(backupOfPreviousPage);
        ExpressionsController.getInstance(getActivity()).setCurrentEditableFieldsIds(backupOfCurrentFieldsIds, TaskExecutionManager.getInstance());
    }
}
