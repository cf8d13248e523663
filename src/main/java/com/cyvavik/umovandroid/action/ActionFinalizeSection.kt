/*
 * Finalizes the current section of a task execution. It first runs the combo validation, then asks
 * the user to confirm if list items still have unapplied edits, and then chains the next action.
 * That next step is the following section, the sections list, or the start of activity-task
 * finalization. SectionService decides which, using the current section of the shared
 * TaskExecutionManager singleton.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.service.FeatureToggleService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.service.SectionService
import com.cyvavik.umovandroid.service.VibraComboService
import com.cyvavik.umovandroid.type.ActionMessageType

class ActionFinalizeSection(activity: Activity) : LinkedAction(activity) {

    var sectionService: SectionService = SectionService(getActivity())
    private val featureToggle: FeatureToggle = FeatureToggleService(getActivity()).getFeatureToggle()

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        // A failed validation stops the flow here and only shows its message, with no next action
        // set.
        val vibraComboResult = VibraComboService(activity).doComboValidation(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance())
        if (vibraComboResult.isOk()) {
            if (sectionService.hasPendingEditions()) {
                // The callback replaces result with a fresh ActionResult, so the confirmation
                // message is not carried along, and only then sets nextAction on it. Declining
                // leaves the new result empty, so nothing follows.
                result.message = ActionMessage(null, LanguageService.getValue(activity, "item.sectionFieldsOnListItemsNotAppliedMessage"), ActionMessageType.CONFIRMATION) { confirmed ->
                    result = ActionResult()
                    if (confirmed) {
                        executeNextAction()
                    }
                }
            } else {
                executeNextAction()
            }
        } else {
            result.setMessage(vibraComboResult.message)
        }
    }

    private fun executeNextAction() {
        result.nextAction = flowFinalizeSectionFromNewUI()
    }

    /**
     * The order of checks matters: going to the next section wins over returning to the sections
     * list, and finalizing the activity task is the fallback when neither applies.
     */
    private fun flowFinalizeSectionFromNewUI(): LinkedAction {
        val mustGoToNext = sectionService.mustGoToNextSectionAfterFinalizeSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance())
        var nextAction: LinkedAction
        if (mustGoToNext) {
            val nextSection = sectionService.getSectionToBeExecutedAfterSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance())
            nextAction = ActionExecuteSection(activity, nextSection, TaskExecutionManager.getInstance().getCurrentSection())
        } else if (sectionService.mustBackToSectionsAndConference()) {
            // The sections list is told to show even when it has only one entry, so the user comes
            // back to it instead of skipping past it.
            nextAction = ActionShowSections(activity)
            (nextAction as ActionShowSections).setShowSectionsListWithOnlyOneRegister(true)
        } else {
            nextAction = ActionFinalizeActivityTask1PrePhotos(activity)
        }

        return nextAction
    }
}
