/*
 * Navigates back from the activity list, returning to sections or to activities depending on
 * whether a section list is in use, once the task availability and downtime constraints added in
 * the constructor allow it.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class ActionActivityMasterGroupsBack extends ActionBehavior
{
	public ActionActivityMasterGroupsBack(Activity a)
	{
		super(a, false);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void run()
	{
		// Resets the stored item search text before navigating back.
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch("");

		if (TaskExecutionManager.getInstance().isUsingSectionList())
			executeProxyAction(new ActionBackToSections(getActivity()));
		else
			executeProxyAction(new ActionBackToActivities(getActivity()));
	}
}
