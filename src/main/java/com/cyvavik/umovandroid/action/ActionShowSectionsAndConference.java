/*
 * Decides whether the current activity opens one section directly or shows the
 * sections-and-conference screen. doAction clears section execution in the TaskExecutionManager
 * singleton and stores the section list there, loading it from the current activity task when none
 * was given. It then chooses one of two outcomes. It shows the screen when
 * showSectionsListWithOnlyOneRegister is set or the current historical blocks editing. It executes
 * the section directly when exactly one section is visible, or when mustExecuteAutomaticSection is
 * set and an automatic section exists, and otherwise shows the screen. The result therefore
 * carries either an ActionExecuteSection next action or an intent. saveStateForRestore and
 * undoAction take a snapshot of the shared sections and flag and restore them.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

import java.util.ArrayList;
import java.util.List;

public class ActionShowSectionsAndConference extends LinkedAction {

    private List<Section> sections;
    private List<Section> backupOfCurrentSections;
    private boolean backupOfUsingSectionListFlag;
    private boolean mustExecuteAutomaticSection;
    private boolean showSectionsListWithOnlyOneRegister;
    private final SectionService sectionService;

    public ActionShowSectionsAndConference(Activity activity, List<Section> sectionList) {
        super(activity, true);
        this.sections = sectionList;
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        sectionService = new SectionService(getActivity());
    }

    @Override
    public void doAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        taskExecutionManager.clearSectionExecution();
        setCurrentSections();
        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();

        // The && binds tighter than ||, so this reads as flag || (historical != null && blocked).
        // A null historical only skips the block check and does not force the screen.
        if (showSectionsListWithOnlyOneRegister || currentActivityHistorical != null && currentActivityHistorical.isBlockActivityTaskExecutionEdit()) {
            showSectionsAndConference();
        } else {
            List<Section> visibleSections = sectionService.getVisibleSections(sections);
            // An empty visible list falls through to the automatic-section branch or to the
            // screen.
            if (thereIsOnlyOneSection(visibleSections)) {
                Section onlySection = visibleSections.get(0);
                // Passing false here leaves the flag with the value setCurrentSections already
                // gave it for one visible section.
                executeSection(onlySection, false);
            } else {
                if (mustExecuteAutomaticSection) {
                    // The search uses the full list stored by setCurrentSections, not the visible
                    // subset computed above.
                    Section sectionWithAutomaticExecution = sectionService.getSectionMustExecuteAutomatically(TaskExecutionManager.getInstance().getCurrentSections());

                    // This point is reached when the number of visible sections is not exactly
                    // one. If no automatic section is found the screen is shown, and otherwise
                    // that section runs with the using-section-list flag set to true.
                    if (sectionWithAutomaticExecution == null)
                        showSectionsAndConference();
                    else
                        executeSection(sectionWithAutomaticExecution, true);
                } else
                    showSectionsAndConference();
            }
        }
    }

    /**
     * Both direct-execution paths use this method. It sets the shared flag first so that
     * ActionExecuteSection can see whether a section list is involved.
     */
    private void executeSection(Section onlySection, boolean usingSectionList) {
        TaskExecutionManager.getInstance().setUsingSectionList(usingSectionList);
        getResult().setNextAction(new ActionExecuteSection(getActivity(), onlySection));
    }

    private boolean thereIsOnlyOneSection(List<Section> visibleSections) {
        return visibleSections.size() == 1;
    }

    private void setCurrentSections() {
        // The list is loaded once and cached in the field, so later calls reuse it rather than
        // querying again.
        if (sections == null) {
            sections = sectionService.retrieveSectionsFromActivity(TaskExecutionManager.getInstance().getCurrentActivityTask(), TaskExecutionManager.getInstance()).getQueryResult();
        }

        TaskExecutionManager.getInstance().setCurrentSections(sections);
        // The flag is true only when more than one section is visible. For example, 3 visible
        // sections give true, and 1 or 0 give false.
        TaskExecutionManager.getInstance().setUsingSectionList(sectionService.getVisibleSections(sections).size() > 1);
    }

    @Override
    public void saveStateForRestore() {
        backupOfCurrentSections = TaskExecutionManager.getInstance().getCurrentSections();
        backupOfUsingSectionListFlag = TaskExecutionManager.getInstance().isUsingSectionList();
    }

    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setCurrentSections(backupOfCurrentSections);
        TaskExecutionManager.getInstance().setUsingSectionList(backupOfUsingSectionListFlag);
    }

    public void setMustExecuteAutomaticSection(boolean mustExecuteAutomaticSection) {
        this.mustExecuteAutomaticSection = mustExecuteAutomaticSection;
    }

    public void setShowSectionsListWithOnlyOneRegister(boolean showSectionsListWithOnlyOneRegister) {
        this.showSectionsListWithOnlyOneRegister = showSectionsListWithOnlyOneRegister;
    }

    public void showSectionsAndConference() {
        // Execution is cleared again here, so the state is also cleared when this public method is
        // called without going through doAction.
        TaskExecutionManager.getInstance().clearSectionExecution();
        Intent intent = new Intent(getActivity(), ActivitySectionsAndConference.class);
        intent.putExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_TASK_DESCRIPTION, TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_IS_CONSULTATION_ACTIVITY_TASK, TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_HAS_COLLECTED_DATA, TaskExecutionManager.getInstance().hasCollectedData());
        // The cast requires that the stored list is an ArrayList, because the intent extra needs a
        // Serializable value.
        intent.putExtra(ActivitySectionsAndConference.EXTRA_CURRENT_SECTIONS, (ArrayList<Section>) TaskExecutionManager.getInstance().getCurrentSections());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_HISTORICAL_ID, TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_TASK_DESCRIPTION, TaskExecutionManager.getInstance().getCurrentTask().getDescription());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_TASK_ID, TaskExecutionManager.getInstance().getCurrentTask().getId());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_READ_ONLY_MODE, false);
        // If the sections activity is already in the task, CLEAR_TOP finishes the activities above
        // it and brings that instance to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getResult().setIntent(intent);
    }
}
