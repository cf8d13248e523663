/*
 * Runs the finalize-by-expression check for an activity task whose execution type is set by
 * validation expression, and records the outcome. The constructor builds its own
 * validation-expression, historical and expression services from the context, while the task
 * execution manager comes from the caller and is shared. executeFlow loads the expressions by the
 * activity task id and evaluates them against that manager. It then stores the resulting flow on
 * the manager and hands the same manager to the historical service to change status and log the
 * execution type.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;

import java.util.List;

/*
	Purpose: Analyze the expressions and check if the current task or current activity must be finalized

*/

public class FlowFinalizeByExecutionTypeByExpression {

    public final ActivityTask activityTask;
    public final ValidationExpressionService validationExpressionService;
    public final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    public final ExpressionsController expressionsController;
    public final TaskExecutionManager taskExecutionManager;

    public FlowFinalizeByExecutionTypeByExpression(Context context, ActivityTask activityTask, TaskExecutionManager taskExecutionManager) {
        this.activityTask = activityTask;
        this.validationExpressionService = new ValidationExpressionService(context);
        this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
        this.expressionsController = new ExpressionsController(context);
        this.taskExecutionManager = taskExecutionManager;
    }

    public void executeFlow() {
        // Any other execution type returns at once, leaving the manager and the historicals
        // untouched.
        if (activityTask.isExecutionTypeByValidationExpression()) {

            List<ValidationExpressionVO> validationExpressionsFromActivity = validationExpressionService.retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(activityTask.getId());

            ExpressionsFlow validationExpressionsFromActivityThatConfirmedFinalizeAction = expressionsController.executeExpressionForFinalizeTaskOrActivityTask(validationExpressionsFromActivity,
                    taskExecutionManager);

            // The flow is set on the shared manager before the historical service is called with
            // that same manager.
            taskExecutionManager.setExpressionsFlowForExecutionTypeByExpression(validationExpressionsFromActivityThatConfirmedFinalizeAction);

            activityHistoricalReadyToBeSentService.changeStatusToReturnedFromFieldAndLogExecutionTypeWhenExecutionTypeByValidationExpression(taskExecutionManager);

        }

    }

}
