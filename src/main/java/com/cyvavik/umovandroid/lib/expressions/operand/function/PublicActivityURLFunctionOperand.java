/*
 * Formula function that builds the public link for the current activity. The task service forms
 * the task's public URL from the base URL in the system parameters, the task id and the task
 * token, and the activity task id is then appended.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.List;

@FormulaOperandFirstArgFilter( "PUBLIC_ACTIVITY_URL" )
@FormulaOperandToken( "M" )
public class PublicActivityURLFunctionOperand extends Operand{

	@Override
	public ExpressionValue calculateValue() {
		TaskService taskService = new TaskService( getContext() );
		String urlBase = new SystemParametersService( getContext() ).getSystemParameters().getUrlBaseFromHistoricals();
		long taskId = getTaskExecutionManager().getCurrentTask().getId();
		String taskToken = getTaskExecutionManager().getCurrentTask().getTaskToken();
		long activityTaskId = getTaskExecutionManager().getCurrentActivityTask().getId();
		// If the task service returns X and the activity task id is 42, the result is X/42.
		return new ExpressionValue( taskService.getPublicLinkUrlFromTask( urlBase, taskId, taskToken ) + "/" + activityTaskId );
	}

	@Override
	public String getOperandDescription() {
		// The description is the fixed function name.
		return "PUBLIC_ACTIVITY_URL";
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
