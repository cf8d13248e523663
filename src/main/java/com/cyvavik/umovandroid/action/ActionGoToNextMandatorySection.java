/*
 * Moves from the current section to the next mandatory one among the manager's current sections,
 * or back to the sections list when none is left. Both cases run through executeProxyAction. The
 * task-availability and downtime constraints are added in the constructor.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ServiceProvider;

public class ActionGoToNextMandatorySection extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	public ActionGoToNextMandatorySection(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void run() {

		Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		SectionService sectionService = new ServiceProvider(getActivity()).getService(SectionService.class);
		Section nextMandatorySection = sectionService.getNextMandatorySection(currentSection, TaskExecutionManager.getInstance().getCurrentSections());

		// A null result means no mandatory section follows, and the sections list is shown
		// instead.
		if (nextMandatorySection != null) {
			executeProxyAction(new ActionExecuteSection(getActivity(), nextMandatorySection, currentSection));
		} else {
			executeProxyAction(new ActionShowSections(getActivity()));
		}
	}
}
