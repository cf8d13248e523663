/*
 * Fails an action while the task's scheduled date and time is still in the future. The message
 * comes from the activity passed at construction, not from the action's.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Task;

import java.util.Date;

public class ValidateTaskExecutionDateConstraint implements ActionConstraint {
	
	private final Activity context;
	private final Task task;

	public ValidateTaskExecutionDateConstraint(Activity context, Task task) {
		this.context = context;
		this.task = task;	
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action){
		
		Date currentDate = new Date();
		// Parses the task's internal-format date string into a Date that includes the time.
		Date taskDate = new DateFormatter().convertStringInternalFormatToDateAndTime(task.getDateAndTime());
		
		// The comparison is strict, so a task dated exactly now or earlier passes.
		if (currentDate.before(taskDate)){
			return new ActionConstraintResult(false, context.getString(R.string.task_current_date_is_smaller_than_task_date));
		}
		
		return new ActionConstraintResult(true);
	}

}
