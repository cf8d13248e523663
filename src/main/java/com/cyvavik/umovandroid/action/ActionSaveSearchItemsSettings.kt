/*
 * Saves the choices made in the search-items settings dialog, then decides whether the dialog may
 * close. Per-item criteria are saved first, then the additional search type in mobile parameters.
 * Only after both writes is the section checked for at least one consult criterion. Without one,
 * the dialog stays open with a warning; otherwise it is dismissed and the items list is shown.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService
import com.cyvavik.umovandroid.service.MobileParametersService
import com.cyvavik.umovandroid.service.SearchItemsSettingsService

class ActionSaveSearchItemsSettings(val currentActivity: Activity,
                                    val searchItemsSettings: ArrayList<SearchItemsSettings>,
                                    val answerToAdditionalSettings: String,
                                    val dialog: AlertDialog) : LinkedAction(currentActivity) {

    val searchItemsSettingsService = SearchItemsSettingsService(currentActivity)

    val mobileParametersService = MobileParametersService(currentActivity)

    /**
     * Captured when the action is built, so the criteria check uses the section that was current
     * at that time.
     */
    val currentSection: Section = TaskExecutionManager.getInstance().getCurrentSection()

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        saveSearchItemsSettings()
        saveAdditionalSettings()
        verifyIfAtLeastOneCriteriaForConsult()
    }

    private fun saveAdditionalSettings() {
        // A blank answer leaves the stored additional search type unchanged. A non-blank answer
        // must be a plain integer: "2" stores 2, and parseInt throws on anything else.
        if (!answerToAdditionalSettings.isBlank()) {
            val mobileParameters = mobileParametersService.getMobileParameters()
            mobileParameters.additionalSearchTypeByItems = Integer.parseInt(answerToAdditionalSettings)
            mobileParametersService.createOrUpdate(mobileParameters)
        }
    }

    private fun saveSearchItemsSettings() {
        if (searchItemsSettings.size > 0) {
            for (searchItemsSetting in searchItemsSettings) {
                searchItemsSettingsService.createOrUpdate(searchItemsSetting)
            }
            // Clears the shared pending-update list in ActionShowSearchItemsSettings once its
            // entries are saved. An empty list skips both the saving and the clearing.
            ActionShowSearchItemsSettings.searchItemsSettingsToUpdate.clear()
        }
    }

    private fun verifyIfAtLeastOneCriteriaForConsult() {
        val existsAtLeastOneCriteriaForConsult = searchItemsSettingsService.existsAtLeastOneCriteriaForConsult(currentSection.getId())
        if (!existsAtLeastOneCriteriaForConsult) {
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(currentActivity, "", currentActivity.getResources().getString(R.string.atLeastOneCriteriaMustBeSelectedMessage), null, false, null)
        } else {
            // Dismissing the dialog and running ActionShowItems both touch the UI, so they are
            // posted to the main thread, with the dismiss first.
            currentActivity.runOnUiThread {
                dialog.dismiss()
                ActionShowItems(activity).executeOnCurrentThread()
            }
        }
    }
}
