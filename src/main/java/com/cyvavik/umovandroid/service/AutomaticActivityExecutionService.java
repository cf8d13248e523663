/*
 * Runs one activity of a task without user interaction. It reloads and validates the task, then
 * builds a TaskExecutionManager that holds the current task, activity, historical, sections, item,
 * components and expression controller, and every later step reads and updates that object. From
 * there it walks each section, the section's default item and that item's field pages, running the
 * pre and post expressions at each level. A failing expression flow cancels the section, the item
 * or the whole activity. On success the historical is moved to ready-to-be-sent inside one
 * database transaction, retroalimentations run, and a sync may start.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.NotifyValueChangedThreadQueueExecutorService;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that is used to execute the activities in background.
 * According the task/activity/item parameters it knows how to get the current activity and then
 * to execute and finish without user interaction.
 */
public class AutomaticActivityExecutionService extends Service {
    public Field logicSectionField;
    public Field editTextSectionField;

    public AutomaticActivityExecutionService(Context context) {
        super(context);
        new FeatureToggleService(getContext()).getFeatureToggle();
    }

    /**
     * Hands the run to UMovApplication.executeSynchronized instead of running it on the caller's
     * path.
     */
    public void executeAndFinishActivityAutomaticallySynchronizedToApp(final ActivityTask activityTask, final Task taskToExecute) {
        UMovApplication.getInstance().executeSynchronized(new Runnable() {
            @Override
            public void run() {
                executeAndFinishActivityAutomatically(activityTask, taskToExecute);
            }
        });
    }

    /**
     * Only the id of taskToExecute is used; the task is reloaded through retrieveTaskWithLocal so
     * the run works on stored state. Execution is created and run only when startTask reports a
     * passing validation.
     */
    public void executeAndFinishActivityAutomatically(ActivityTask activityTask, Task taskToExecute) {
        TaskExecutionManager executionManager = null;

        try {
            Task currentTask = getServiceProvider().getService(TaskService.class).retrieveTaskWithLocal(taskToExecute.getId());

            boolean executed = startTask(currentTask, activityTask);

            if (executed) {
                executionManager = createExecution(activityTask, currentTask);
                executeActivity(activityTask, executionManager);
            }

        } catch (Exception e) {
            // executionManager is still null when the failure happens before createExecution, and
            // cancelActivityExecution then does nothing. The rethrown exception is caught by the
            // inner catch and printed along with any cancel failure, so this method never throws
            // to its caller.
            try {
                cancelActivityExecution(executionManager);
                throw e;
            } catch (Exception cancelException) {
                cancelException.printStackTrace();
            }
        }

    }

    /**
     * Takes the first row of createHistorical's query result, so that call must return at least
     * one row. Every run gets a new ExpressionsController bound to this context.
     */
    private TaskExecutionManager createExecution(ActivityTask activityTask, Task task) {
        ActivityHistoricalService activityHistoricalService = this.getServiceProvider()
                .getService(ActivityHistoricalService.class);
        TaskExecutionManager execution = new TaskExecutionManager();
        execution.setCurrentTask(task);
        execution.setCurrentActivityTask(activityTask);
        execution.setCurrentActivityHistorical(activityHistoricalService
                .createHistorical(task, activityTask, true).getQueryResult().get(0));
        execution.setExpressionsController(new ExpressionsController(this.getContext()));

        return execution;
    }

    /**
     * The task is marked as started in background only when validation passes. The same status is
     * returned so the caller can skip the run.
     */
    private boolean startTask(Task task, ActivityTask activityTask) {
        TaskService taskService = getServiceProvider().getService(TaskService.class);
        ValidationResult validationTask = taskService.validateTaskBeforeExecution(task);

        if(validationTask.getStatus()) {
            taskService.onTaskStartedInBackground(task, activityTask);
        }

        return validationTask.getStatus();
    }

    /**
     * Order matters: the activity is marked started, ancestor activities are checked, then the
     * pre-activity expressions run, and only after that are sections executed and the activity
     * finalized. A failure before the section loop cancels the whole activity. Once the loop
     * starts, executed stays true, and a failing section cancels only itself while later sections
     * still run.
     */
    private void executeActivity(ActivityTask activityTask, TaskExecutionManager execution) {
        boolean executed = true;

        SectionService sectionService = getServiceProvider().getService(SectionService.class);
        FieldService fieldService = getServiceProvider().getService(FieldService.class);

        getServiceProvider().getService(ActivityTaskService.class).onActivityStarted(execution.getCurrentTask());
        executed = checkPreviousActivities(activityTask, execution.getCurrentTask());

        if (executed) {

            ExpressionsFlow result = execution.getExpressionsController().executePreActivityExpressions(activityTask.getId(), execution);
            executed = checkFormulasResult(result).isOk();

            if (executed) {
                List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, execution).getQueryResult();
                List<Field> fields = fieldService.retrieveActivityTaskSectionFields(activityTask).getQueryResult();

                // executeItem later reads the activity fields from the execution and filters them
                // by the current section, so both lists must be stored before the loop.
                execution.setCurrentSections(sections);
                execution.setCurrentActivityFields(fields);

                for (Section section : sections) {
                    executeSection(section, execution);
                }

                finalizeActivity(activityTask, execution);

            }
        }

        if (!executed) {
            cancelActivityExecution(execution);
        }

    }

    /**
     * Both the value expressions and the validation expressions run before either result is
     * checked, so the validation expressions run even when the value expressions fail. Items are
     * executed only for sections that use a default item, and validateSection is false, so section
     * status is not managed here.
     */
    private void executeSection(Section section, TaskExecutionManager execution) {
        SectionService sectionService = this.getServiceProvider()
                .getService(SectionService.class);
        ExpressionsFlow statusPreValueExpression = execution.getExpressionsController().executePreSectionValueExpressions(section.getId(), execution);
        ExpressionsFlow statusPreValidationExpression = execution.getExpressionsController().executePreSectionValidationExpressions(section.getId(), execution);

        if (checkFormulasResult(statusPreValueExpression).isOk() & checkFormulasResult(statusPreValidationExpression).isOk()) {
            // The current section must be set before executeItem, because field filtering and
            // cancelItem both read it from the execution.
            execution.setCurrentSection(section);
            sectionService.checkSectionUsingDefaultItem(section);
            if (section.isUsesDefaultItem()) {
                executeItem(section.getDefaultItem(), execution, false);
            }

        } else {
            this.cancelSection(section, execution);
        }
    }

    private void executeNotifyValueChangedOnExpressionController(long fieldId, TaskExecutionManager execution) {
        execution.getExpressionsController().notifyFieldValueChanged(fieldId, execution, true);
    }

    private void cancelSection(Section section, TaskExecutionManager execution) {
        this.getServiceProvider()
                .getService(SectionService.class)
                .cancelCurrentSectionHistoricals(section, execution);
    }

    /**
     * Relies on the section stored in the execution, so it is valid only after executeSection has
     * set it.
     */
    private void cancelItem(Item item, TaskExecutionManager execution) {
        this.getServiceProvider()
                .getService(ItemService.class)
                .cancelItem(item, execution,
                        execution.getCurrentSection());
    }

    /**
     * Passes code 2, while the activity-level variant passes 1. The rollback rows for the
     * historical are deleted after the retroalimentations run.
     */
    private void executeRetroalimentationsOnFinalizeItem(ActivityTask currentActivityTask, ActivityHistorical currentActivityHistorical, TaskExecutionManager execution) {
        new RetroalimentationService(this.getContext()).executeRetroalimentations(currentActivityTask, currentActivityHistorical,
                2, execution);

        //limpa lista de row database para rollback
        new RetroalimentationRollbackService(getContext()).deleteByActivityHistorical(currentActivityHistorical.getId());
    }

    /**
     * Calls the notify queue's check with false and always returns true, whatever the queue's
     * state.
     */
    private boolean waitUntilThreadPoolEnds() {
        //notificaçoes de mudanças nos campos
        NotifyValueChangedThreadQueueExecutorService.getInstance().thereAreNotTasksRunningOrWaitingForRun(false);
        return true;
    }

    /**
     * Post-activity expressions decide the path: on failure the activity is cancelled. On success
     * the move, retroalimentations, afterExecuteActivityTask and status management share one
     * transaction, and it is marked successful only after all of them complete. The finally block
     * ends the transaction on every path, including moveOk false or an exception. A sync is still
     * checked after the transaction, whatever moveOk returned.
     */
    private void finalizeActivity(ActivityTask activityTask, TaskExecutionManager execution) {
        ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = getServiceProvider().getService(ActivityHistoricalReadyToBeSentService.class);
        TaskService taskService = getServiceProvider().getService(TaskService.class);
        ExpressionsFlow statusTemplatePostExpression = execution.getExpressionsController().executePostActivityExpressions(activityTask.getId(), execution);
        boolean executedPostActivity = checkFormulasResult(statusTemplatePostExpression).isOk();

        if (executedPostActivity) {
            DataBaseManager dbManager = DataBaseManager.getInstance(getContext());
            try {
                dbManager.beginDatabaseTransaction();

                // The move method takes a list, so a one-element list wraps the single historical,
                // and get(0) returns that same object.
                ArrayList<ActivityHistorical> activityHistoricals = new ArrayList<>(1);
                activityHistoricals.add(execution.getCurrentActivityHistorical());

                boolean moveOk = activityHistoricalReadyToBeSentService.moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes(activityHistoricals);

                if (moveOk) {
                    executeRetroalimentationsOnFinalizeActivityTask(activityTask, activityHistoricals.get(0), execution);

                    taskService.afterExecuteActivityTask(execution.getCurrentTask(), activityTask,
                            execution.getCurrentActivityHistorical(), execution);

                    activityHistoricalReadyToBeSentService.manageTaskStatusAndActivityTaskStatusAndLogExecutionTypeOnActivityHistoric(execution.getCurrentTask(),
                            activityTask, execution.getCurrentActivityHistorical(), execution);
                    dbManager.setTransactionSuccessful();
                }
            } finally {
                dbManager.endDataBaseTransaction();
            }

            syncIfNeeded(activityTask);
        } else {
            this.cancelActivityExecution(execution);
        }

    }

    /**
     * Null-tolerant so it can be called from the outer catch before any execution exists.
     */
    private void cancelActivityExecution(TaskExecutionManager execution) {
        if (execution != null) {
            getServiceProvider().getService(ActivityTaskService.class)
                    .cancelActivity(execution.getCurrentActivityHistorical(), execution.getCurrentActivityTask(), execution.getCurrentTask(), false);
        }
    }

    /**
     * An explicit sync is started only when automatic background sync is off and the activity's
     * communication type is 1 or 3. For example, type 2 never syncs from here.
     */
    private void syncIfNeeded(ActivityTask activityTask) {
        boolean hasBackgroundSync = new SystemParametersService(this.getContext()).getSystemParameters().hasAutomaticBackgroundSync();

        if (!hasBackgroundSync) {
            boolean needsSync = activityTask.getCommunicationType() == 1 ||
                    activityTask.getCommunicationType() == 3;

            if (needsSync) {
                sync();
            }
        }
    }

    /**
     * Builds a sync header with code 23 and false, then runs a BackgroundSyncController with a
     * null third argument.
     */
    private void sync() {
        SyncHeaderService syncHeaderService = getServiceProvider().getService(SyncHeaderService.class);
        SyncHeader syncHeader = syncHeaderService.createHeader(23, false);
        new BackgroundSyncController(this.getContext(), syncHeader, null).sync();
    }

    /**
     * Executa as retroalimentações configuradas para o término da atividade
     * e limpa os registros de rollback do histórico.
     */
    private void executeRetroalimentationsOnFinalizeActivityTask(ActivityTask currentActivityTask, ActivityHistorical currentActivityHistorical, TaskExecutionManager execution) {
        new RetroalimentationService(this.getContext()).executeRetroalimentations(currentActivityTask, currentActivityHistorical,
                1, execution);

        //limpa lista de row database para rollback
        new RetroalimentationRollbackService(getContext()).deleteByActivityHistorical(currentActivityHistorical.getId());
    }

    /**
     * A false status here makes executeActivity cancel the activity before any expression runs.
     */
    private boolean checkPreviousActivities(ActivityTask activityTask, Task task) {
        ActivityTaskService activityTaskService = getServiceProvider().getService(ActivityTaskService.class);

        ValidationResult result = activityTaskService.validateAncestorActivitiesThatUnlockExecution(activityTask, task);

        return result.getStatus();
    }

    /**
     * Only flow values 1 and 2 set ok to true, and any other value leaves ok untouched. The
     * message is copied only when it is non-empty. For example, flow 2 with message "x" gives ok
     * true and message "x".
     */
    private GeneralStatusMessageAndData checkFormulasResult(ExpressionsFlow result) {
        GeneralStatusMessageAndData data = new GeneralStatusMessageAndData();

        if (result.getFlow() == 1 || result.getFlow() == 2) {
            data.setOk(true);
        }

        if (!TextUtils.isEmpty(result.getMessage())) {
            data.setMessage(result.getMessage());
        }

        return data;
    }

    /**
     * Pages run in order and stop at the first page that is not ok, and that page's result is
     * returned. Item retroalimentations run only when no page failed. With zero pages, data stays
     * the initial (true, "") result, so retroalimentations still run.
     */
    public GeneralStatusMessageAndData executeItem(Item item, TaskExecutionManager execution, boolean validateSection) {
        FieldService fieldService = this.getServiceProvider().getService(FieldService.class);
        ItemService itemService = this.getServiceProvider().getService(ItemService.class);

        List<Field> currentActivityFields = execution.getCurrentActivityFields();
        List<Field> currentSectionFields = fieldService.filterFieldsOfSection(currentActivityFields, execution.getCurrentSection());

        boolean hasError = false;
        GeneralStatusMessageAndData data = new GeneralStatusMessageAndData(true, "");

        // The item is stored for both item handling and expressions before any page runs, because
        // expressions, cancelItem and the historical save all read it from the execution.
        execution.setCurrentItem(item);
        execution.setCurrentItemForExpression(item);

        item.setDateTimeOnInsertOrUpdateItem(itemService.generateTimeStamp());

        List<FieldsPage> fieldsPages = fieldService.separateFieldsIntoPages(currentSectionFields);

        for (FieldsPage fieldsPage : fieldsPages) {
            data = executeFieldsPage(fieldsPage, execution);

            if (!data.isOk()) {
                hasError = true;
                break;
            }
        }

        if (!hasError) {
            //Executar retroalimentacao
            executeRetroalimentationsOnFinalizeItem(execution.getCurrentActivityTask(), execution.getCurrentActivityHistorical(), execution);
        }

        // Section status is managed only when the caller asks for it and every page succeeded.
        if (data.isOk() && validateSection) {
            //Verificar se concluirá a secao aqui ou na tarefa
            new SectionService(this.getContext()).manageSectionStatus(execution.getCurrentTask(), execution.getCurrentSection(),
                    execution.getCurrentActivityHistorical(),execution);
        }

        return data;
    }

    /**
     * Each page follows a fixed sequence. Components are built for the page's fields with a new
     * FieldsPagesManager and a freshly loaded feature toggle, then registered as the current
     * components. The page's field ids are marked editable, and stored historical values are
     * loaded into the components. After that come list-field notifications, the pre-field
     * expressions, the post-field expressions and the mandatory-field check. The page is then
     * saved, or the item is cancelled.
     */
    private GeneralStatusMessageAndData executeFieldsPage(FieldsPage fieldsPage, TaskExecutionManager execution) {
        FieldService fieldService = this.getServiceProvider().getService(FieldService.class);
        FieldHistoricalService fieldHistoricalService = this.getServiceProvider().getService(FieldHistoricalService.class);

        FeatureToggle featureToggle = new FeatureToggleService(this.getContext()).getFeatureToggle();

        List<TTComponent> components = fieldService.createComponentsForFields(fieldsPage.getFields(),
                new FieldsPagesManager(), execution.getExpressionsController(), featureToggle);
        execution.setCurrentComponents(components);

        execution.getExpressionsController().setCurrentEditableFieldsIds(getFieldIdsFromPage(fieldsPage), execution);

        // Historical values are loaded before notifications and expressions run, so those see the
        // stored values.
        fieldHistoricalService.loadHistoricalIntoComponents(components, execution);

        executeNotifyValueChangedOnEditTextAndLogicSectionFieldsFromItemsList(execution);

        boolean runQueue = waitUntilThreadPoolEnds();

        if (runQueue) {
            //Executa as expressões "Antes de lancar campo"
            ExpressionsFlow statusTemplatePreExpression = execution.getExpressionsController().executePreFieldExpressions(execution);

            // The queue check runs after each expression batch, before its result is read.
            waitUntilThreadPoolEnds();
            GeneralStatusMessageAndData data = checkFormulasResult(statusTemplatePreExpression);

            if (data.isOk()) {
                //Executa as expressões "Apos lancar campo"
                ExpressionsFlow statusTemplatePostExpression = execution.getExpressionsController().executePostFieldExpressions(execution);
                waitUntilThreadPoolEnds();

                data = checkFormulasResult(statusTemplatePostExpression);

                if (data.isOk()) {
                    // Mutates data in place: the first failing component sets ok to false and
                    // supplies the message.
                    checkMandatoryFields(execution, data);
                    if (data.isOk()) {
                        //Salva os campos na tabela de campos historicos
                        fieldHistoricalService.saveFieldHistoricalsToCurrentActivity(components, execution.getCurrentItem(),
                                execution.getCurrentSection(), execution);
                    }else{
                        this.cancelItem(execution.getCurrentItem(), execution);
                    }
                } else {
                    this.cancelItem(execution.getCurrentItem(), execution);
                }
            } else {
                this.cancelItem(execution.getCurrentItem(), execution);
            }

            // Clears the components and the editable ids on every outcome of the page, so the next
            // page starts with empty state.
            execution.clearCurrentFieldsCountAndComponents();
            execution.getExpressionsController().setCurrentEditableFieldsIds(new long[0], execution);

            return data;
        }

        return null;
    }

    /**
     * Each list field that has been set is queued as its own runnable on the shared notify pool,
     * and null fields are skipped. The runnables read logicSectionField and editTextSectionField
     * when they run, not when they are queued.
     */
    private void executeNotifyValueChangedOnEditTextAndLogicSectionFieldsFromItemsList(final TaskExecutionManager execution) {
        if(editTextSectionField != null){
            NotifyValueChangedThreadQueueExecutorService.getInstance().runTaskOnThreadPoolExecutor(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyEditTextSectionFieldChangedOnExpressions(execution);
                        }
                    });
        }

        if(logicSectionField != null){
            NotifyValueChangedThreadQueueExecutorService.getInstance().runTaskOnThreadPoolExecutor(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyLogicSectionFieldChangedOnExpressions(execution);
                        }
                    });
        }
    }

    private void notifyLogicSectionFieldChangedOnExpressions(final TaskExecutionManager execution){
        executeNotifyValueChangedOnExpressionController(logicSectionField.getId(), execution);
    }

    private void notifyEditTextSectionFieldChangedOnExpressions(final TaskExecutionManager execution){
        executeNotifyValueChangedOnExpressionController(editTextSectionField.getId(), execution);
    }

    /**
     * Copies ids in page order into an array sized to the field count. An empty page yields an
     * empty array.
     */
    private long[] getFieldIdsFromPage(FieldsPage fieldsPage) {
        long[] fieldIds = new long[fieldsPage.getFields().size()];
        int i = 0;
        for (Field field : fieldsPage.getFields()) {
            fieldIds[i] = field.getId();
            i++;
        }
        return fieldIds;
    }

    /**
     * Stops at the first invalid component, so only that component's message is reported.
     */
    private void checkMandatoryFields(TaskExecutionManager execution, GeneralStatusMessageAndData statusTemplatePostExpression){
        FieldValidatorService fieldValidatorService = new FieldValidatorService(getContext());

        List<TTComponent> currentComponents = execution.getCurrentComponents();

        for (TTComponent component : currentComponents) {
            if(mustExecuteFieldValidation(component)){
                DataResult validateResult = fieldValidatorService.validate(component, true);
                if (!validateResult.isOk()){
                    statusTemplatePostExpression.setOk(false);
                    statusTemplatePostExpression.setMessage(validateResult.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * A field flagged to validate only when visible is checked only if its component is shown, and
     * every other field is always checked. For example, a hidden flagged field is skipped.
     */
    private boolean mustExecuteFieldValidation(TTComponent component){
        // Se o campo deve ser validado em branco, deve obedecer a condicao se ele é visível
        if(component.getSectionField().mustValidateOnlyIfVisible()){
            return component.mustShow();
        }
        else {
            return true;
        }
    }

    /**
     * Neither list-field setter is cleared anywhere in this class, so the values stay on this
     * instance for every later page and run.
     */
    public void setLogicSectionFieldFromListItems(Field logicSectionField) {
        this.logicSectionField = logicSectionField;
    }

    public void setEditTextSectionFieldFromListItems(Field editTextSectionField) {
        this.editTextSectionField = editTextSectionField;
    }
}
