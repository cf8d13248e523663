package com.cyvavik.umovandroid.service

import android.app.Activity
import android.text.TextUtils
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.model.Task
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship

/**
 * Both validations return Pair(message, task); an empty message with a blank Task() means nothing
 * blocks the current task.
 */
class TaskIncompleteOrExecuteTaskSimultaneousValidator(val activity: Activity, val currentTask: Task) {

    val taskActivityTaskRelationshipService: TaskActivityTaskRelationshipService = TaskActivityTaskRelationshipService(activity)
    val taskService: TaskService = TaskService(activity)
    val featureToggle: FeatureToggle = FeatureToggleService(activity).featureToggle
    val systemParameters: SystemParameters = SystemParametersService(activity).systemParameters

    /**
     * Executes pre-configured instructions as a task field, such as Description or Description 2.
     *
     * @param taskExhibitionOne Field to be executed such as Description or Description 2.
     * @return Value executed as Description or Description 2.
     */
    fun executeOperandForGetTaskExhibitionFieldOne(taskExhibitionOne: String): String {
        val operandParser = OperandParser(activity, TaskExecutionManager.getInstance())
        // The parser reads task attributes from the task set in TaskAttributeRetriever, so call
        // this only between the set and the reset in getTaskExhibitionFieldOne.
        return operandParser.parseOperand(taskExhibitionOne, null).value.toString()
    }

    /**
     * Returns the execution validation message.
     *
     * @param messageToValidation Message to be displayed when viewing the activity.
     * @param taskDescription     Task description.
     * @return Validation message.
     */
    fun getBaseMessage(messageToValidation: String, taskDescription: String): String {
        // Example: "Msg" and "Desc" give "Msg\n\nDesc".
        return StringBuilder(messageToValidation).append("\n\n").append(taskDescription).toString()
    }

    /**
     * Return the message to be displayed.
     *
     * @param messageToValidation Required language message.
     * @param taskDescription     Task description.
     * @return A message to show in the view.
     */
    fun getMessage(messageToValidation: String, taskDescription: String): String {
        return getMessageWithExecuteTaskIncompleted(messageToValidation, taskDescription)
    }

    /**
     * Returns the message with information about the similarity of execution or that the task is incomplete.
     * This information will be the description of the task plus the message of the execution of the task
     * incomplete or simultaneous execution.
     *
     * @param messageToValidation Required language message.
     * @param taskDescription     Task description.
     * @return A message to show in the view.
     */
    fun getMessageWithExecuteTaskIncompleted(messageToValidation: String, taskDescription: String): String {
        // Result layout: message, blank line, description, blank line, then the fixed
        // executeTaskToValidationByIncompleteOrSimultaneous text.
        return StringBuilder(getBaseMessage(messageToValidation, taskDescription))
                .append("\n\n").append(activity.resources.getString(R.string.executeTaskToValidationByIncompleteOrSimultaneous)).toString()
    }

    /**
     * Returns the first relationship of an activity executed on another task, or null if there is none.
     *
     * @param task Task to check.
     * @return The first relationship found, or null.
     */
    fun getTaskActivityTaskRelationshipWhenExecutedActivityOnAnotherTask(task: Task): TaskActivityTaskRelationship? {
        val isValidateExecuteSimultaneousTaskByActivityType = isValidateExecuteSimultaneousTaskByActivityType
        // The activity-type query is used only when the feature toggle and task grouping by
        // activity type are both on.
        val executedActivityOnAnotherTask: List<TaskActivityTaskRelationship> = (
                (
                        if (isValidateExecuteSimultaneousTaskByActivityType) taskActivityTaskRelationshipService.retrieveSomeExecutedActivityOnAnotherTaskByActivityType(task)
                        else taskActivityTaskRelationshipService.retrieveSomeExecutedActivityOnAnotherTask(task)
                        )
                )

        // Only the first relationship is used, in the order the service returns them.
        return if (executedActivityOnAnotherTask.isNotEmpty()) executedActivityOnAnotherTask[0] else null
    }

    /**
     * Obtain the task description, which may contain the Description, in case of not having a group of tasks by type of activity.
     *
     * In case the task type group option is enabled, we look up the activity type of the task; if it is not found we use the task
     * Description. Otherwise, we use the Description of the activity type for the type associated with the task informed by parameter.
     *
     * @param currentTask Task to check for its Description.
     * @return Task Description.
     */
    fun getTaskExhibitionFieldOne(currentTask: Task): String {
        // The current task must be set before any operand is parsed and reset to null afterwards,
        // so later parsing does not read this task.
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(currentTask)
        var taskExhibitionFieldOne: String
        if (systemParameters.isGroupsTasksByActivityType) {
            val activityType = ActivityTypeService(activity).retrieveById(currentTask.activityTypeId)
            // When the activity type is missing, the raw task description is used without parsing.
            taskExhibitionFieldOne = if (activityType != null) executeOperandForGetTaskExhibitionFieldOne(activityType.taskExhibitionField1)
            else currentTask.description
        } else {
            taskExhibitionFieldOne = executeOperandForGetTaskExhibitionFieldOne(systemParameters.taskExhibitionField1)
        }
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(null)
        return taskExhibitionFieldOne
    }

    /**
     * The step validation is based on validating the system parameter to ensure that the task does not
     * don't be executed simultaneously. If the task has already been executed, then the step does not
     * loses its effect, otherwise, the other tasks are verified in order to provide a new flow and ensure that
     * only one task is executed at a time.
     *
     * @return First position a message part if an error occurs,
     * and in second position a task, if it exists, that was executed in another activity.
     */
    fun validateIfExecuteSimultaneousTask(): Pair<String, Task> {
        // The check runs only when simultaneous execution is forbidden and the current task has no
        // execution yet, so a task that is already under way is never blocked.
        if (systemParameters.isDontExecuteSimultaneousTask && !taskActivityTaskRelationshipService.taskHasSomeExecution(currentTask.id)) {
            val taskActivityTaskRelationship = getTaskActivityTaskRelationshipWhenExecutedActivityOnAnotherTask(currentTask)
            if (taskActivityTaskRelationship != null) {
                val existingTask = taskService.retrieveById(taskActivityTaskRelationship.taskId)
                // A relationship that points to a task that no longer exists is ignored, and the
                // "no conflict" result follows.
                if (existingTask != null) {
                    val messageToValidation = LanguageService.getValue(activity, "message.dontExecuteSimultaneousTask")
                    return Pair(getMessage(messageToValidation, getTaskExhibitionFieldOne(existingTask)), existingTask)
                }
            }
        }
        // Callers should test the message for emptiness; the task is never null.
        return Pair("", Task())
    }

    /**
     * Step validation is based on validating the system parameter to ensure that the task is not
     * be left incomplete. This validation occurs when it is started or tried to start a later activity
     * (linked to another task) of an activity that was not concluded the recording.
     *
     * @return First position a message part if an error occurs,
     * and in second position a task, if it exists, that was executed in another activity.
     */
    fun validateIfIncompleteTask(): Pair<String, Task> {
        val incompleteTask = verifyIncompleteTask(currentTask.id)
        if (incompleteTask != null) {
            // we need to verify that the task description
            val taskExhibitionFieldOneForIncompleteTask = getTaskExhibitionFieldOne(incompleteTask)
            //if the description has html we must decline the execution with a specific message.
            if (valueContainsHtml(taskExhibitionFieldOneForIncompleteTask)) {
                return Pair(activity.resources.getString(R.string.taskIncompleteWithHtmlMessage), incompleteTask)
            }

            val messageToValidation = LanguageService.getValue(activity, "message.taskIncomplete")
            return Pair(getMessage(messageToValidation, taskExhibitionFieldOneForIncompleteTask), incompleteTask)
        }
        return Pair("", Task())
    }

    /**
     * A matching search is performed with the HTML markers: <HTML>, <html>, <!DOCTYPE and <!doctype.
     *
     * @param value Value to validate.
     * @return true if it has html and false otherwise.
     */
    fun valueContainsHtml(value: String): Boolean {
        // Empty text returns false without searching. Only the four listed spellings are checked,
        // and the doctype markers include a trailing space.
        return (TextUtils.isEmpty(value) == false && (value.contains("<HTML>", false)
                || value.contains("<html>", false)
                || value.contains("<!DOCTYPE ", false)
                || value.contains("<!doctype ", false)))
    }

    private val isValidateExecuteSimultaneousTaskByActivityType: Boolean
        /**
         * Determine if the simultaneous execution of tasks needs to be validated by the type of activity.
         *
         * @return true if the validation should be performed and false otherwise.
         */
        get() = featureToggle.isEnableBlockTaskExecutionByActivityType && systemParameters.isGroupsTasksByActivityType

    /**
     * Check that there is an incomplete task, if so, return the task.
     * If the incomplete task can no longer be found, the incomplete activity information is cleared.
     *
     * @param taskId Task identification.
     * @return the task if the same is incomplete and has different identification from the
     * supplied task, and null otherwise.
     */
    fun verifyIncompleteTask(taskId: Long): Task? {
        val executionStateService = ServiceProvider(activity).getService(ExecutionStateService::class.java)
        val incompleteActivityTaskId = executionStateService.executionState.incompleteItemTaskId
        //only an incomplete task other than the informed one is relevant
        if (incompleteActivityTaskId > 0 && incompleteActivityTaskId != taskId) {
            //retrieve the incomplete task by its identification
            val taskCriteria = Task()
            taskCriteria.id = incompleteActivityTaskId
            val taskService = ServiceProvider(activity).getService(TaskService::class.java)
            val taskQueryResult = taskService.retrieve(taskCriteria).queryResult
            if (taskQueryResult.isNotEmpty()) {
                return taskQueryResult[0]
            } else executionStateService.clearIncompleteActivityInformation()
        }
        return null
    }

}
