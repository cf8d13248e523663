/*
 * Builds the tracking address of the task currently being executed by joining the management panel
 * URL from the system parameters with the task's token. calculateValue loads both through the
 * getters, which reuse values already held in the fields, and falls back to an empty string when
 * either is missing.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

@FormulaOperandToken("M")
@FormulaOperandFirstArgFilter("TASK_TRACKING_URL")
public class TaskTrackingFunctionOperand extends Operand {

	private Task currentTask;
	private SystemParameters systemParameters;

	private String getUrlTrackingTask(String managementPanelUrl, String taskToken) {
		// E.g. panel URL "P" and token "abc" give "P/tracking/task/abc".
		return managementPanelUrl + "/tracking/task/" + taskToken;
	}

	@Override
	public ExpressionValue calculateValue() {
		this.systemParameters = getSystemParameters();
		this.currentTask = getCurrentTask();

		// Yields empty text rather than an invalid value when either source is missing.
		if (this.systemParameters == null || this.currentTask == null) {
			return new ExpressionValue("");
		}

		return new ExpressionValue(getUrlTrackingTask(this.systemParameters.getManagementPanelUrl(), this.currentTask.getTaskToken()));
	}

	public Task getCurrentTask() {
		if (this.currentTask == null) {
			// Fetched from the TaskExecutionManager singleton on first use and then kept for later
			// calls.
			this.currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		}
		return this.currentTask;
	}

	@Override
	public String getOperandDescription() {
		// No label is provided; the value depends only on task and system state, not on fields.
		return null;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	public SystemParameters getSystemParameters() {
		SystemParameters systemParameters = this.systemParameters;
		// With no held value a new SystemParametersService loads the parameters on each call; this
		// getter does not store them, calculateValue does.
		return systemParameters == null ? new SystemParametersService(getContext()).getSystemParameters() : systemParameters;
	}

}
