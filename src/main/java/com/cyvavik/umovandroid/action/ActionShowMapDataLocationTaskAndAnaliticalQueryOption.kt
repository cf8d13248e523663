/*
 * Builds the per-task option menu (map, data, analytical query, and in some cases WhatsApp
 * templates and execute), then shows it in a bottom sheet or hands it to the linked-action result.
 * Each option pairs a localized title and an icon with the LinkedAction it runs. Whether each base
 * option appears depends on system parameters. When tasks are grouped by activity type, it depends
 * on that activity type's flags instead, and init resolves the type first if none was given.
 * doAction builds the base options first, and the extra options are appended afterwards to the
 * same shared list.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter
import com.cyvavik.umovandroid.model.ActivityType
import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.model.SimpleOptionModel
import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.model.Task
import com.cyvavik.umovandroid.service.ActivityTaskService
import com.cyvavik.umovandroid.service.ActivityTypeService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.service.LocationService
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.view.BottomSheetDialogMenuFragment
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks

class ActionShowMapDataLocationTaskAndAnaliticalQueryOption(
    val currentActivity: Activity,
    val task: Task,
    var activityType: ActivityType?,
    val isShowMoreOptionsIcon: Boolean
) : LinkedAction(currentActivity) {

    /**
     * Shared list that buildOptionModel appends to; the same object is given to the adapter and to
     * the bottom sheet, so order of appends is display order.
     */
    var options: ArrayList<SimpleOptionModel> = ArrayList()
    val systemParameters: SystemParameters = SystemParametersService(activity).systemParameters
    val locationService: LocationService = LocationService(activity)

    init {
        // Must run before any show* check, because those read activityType when grouping is on.
        activityType = fetchActivityTypeIfNecessary()
    }

    private fun fetchActivityTypeIfNecessary(): ActivityType? {
        // Only looks up a type when grouping is on and none was passed. Otherwise the passed
        // value, possibly null, is kept. A null type makes every grouped show* check return false.
        if (systemParameters.isGroupsTasksByActivityType && activityType == null) {
            val activityTypes = getActivityTypes()
            // Picks the first candidate; with types [A, B] where only B enables an option, B is
            // chosen because getActivityTypes filtered A out.
            return if (activityTypes.isNotEmpty()) activityTypes[0]
            else activityType
        }
        return activityType
    }

    private fun getActivityTypes(): MutableList<ActivityType> {
        val activityTypeService = ActivityTypeService(currentActivity)
        // The !! throws if the service returns no query result.
        val allActivitiesType = activityTypeService.retrieveAllActivityTypeFromTask(task.id.toString()).queryResult!!
        val groupedActivityTypes: MutableList<ActivityType> = ArrayList()
        for (activityType in allActivitiesType) {
            // Keeps types that are not lateral-menu structural functions and enable at least one
            // of the three options this class can show.
            if (!activityType.isStructuralFunctionMenuLateral && (activityType.isShowHeaderDataLocationAndTask ||
                        activityType.isShowMapOptionInTask || activityType.isShowAnaliticalQueryOptionInTask)
            ) {
                groupedActivityTypes.add(activityType)
            }
        }
        // Falls back to every type of the task so a first element can still be chosen; an empty
        // task list yields an empty list.
        return if (groupedActivityTypes.isNotEmpty()) groupedActivityTypes else allActivitiesType
    }

    private fun showMapOption(): Boolean {
        // When grouping, a missing activity type hides the option.
        return if (systemParameters.isGroupsTasksByActivityType) {
            activityType?.isShowMapOptionInTask ?: false
        } else {
            systemParameters.isShowMapOptionInTask
        }
    }

    fun buildExtraOptions() {
        if (task.isMustShowWhatsAppActivityTaskIcon) {
            val activityTasks = ActivityTaskService(activity).retrieveWhatsAppTemplateActivityTask(task.id)
            for (activityTask in activityTasks) {
                val optionName = activityTask.description + " (WhatsApp)"
                // A separate action per template, so each option carries its own selected WhatsApp
                // template.
                val executeActivityTask = ActionValidationsBeforeSelectTask(
                    activity, activityType, 1, task.id
                )
                executeActivityTask.setMustExecuteSendWhatsAppActivityTask(true)
                executeActivityTask.setSelectedWhatsAppActivityTask(activityTask)
                buildOptionModel(optionName, R.drawable.icon_whats_app, executeActivityTask)
            }
        }
        // Execute is always appended after any WhatsApp entries.
        val executeOption = LanguageService.getValue(activity, "task.action.execute")
        buildOptionModel(
            executeOption,
            R.drawable.icon_execute,
            ActionValidationsBeforeSelectTask(activity, activityType, 1, task.id)
        )
    }

    fun buildLocation(): Location {
        val location = Location()
        location.description = task.locationDescription
        return location
    }

    fun buildOptionAdapter(): SimpleOptionAdapter {
        // The map needs both the enable flag and a non-empty geo coordinate on the task.
        if (showMapOptionWhenHasGeoocordinate()) {
            buildOptionModel(LanguageService.getValue(activity, "general.map"), R.drawable.icon_map, ActionShowGeoCoordinatesOrAddressOnMap(activity, task))
        }
        if (showDataOption()) {
            buildOptionModel(LanguageService.getValue(activity, "general.data"), R.drawable.icon_data, ActionViewTaskData(activity, task))
        }
        if (showAnaliticalQueryOption()) {
            // The query receives a Location carrying only the task's location description.
            buildOptionModel(LanguageService.getValue(activity, "menu.queries"), R.drawable.icon_menu_queries_lr, ActionShowAnalyticalQuery(activity, buildLocation()))
        }
        return SimpleOptionAdapter(activity, options)
    }

    fun buildOptionModel(title: String, resourceID: Int, actionToExecute: LinkedAction) {
        val option = SimpleOptionModel()
        option.description = title
        option.resourceImageId = resourceID
        option.action = actionToExecute
        options.add(option)
    }

    override fun undoAction() {
    }

    override fun saveStateForRestore() {
    }

    override fun doAction() {
        showMapDataLocationTaskAndAnalicalQueryOptions()
    }

    fun showAnaliticalQueryOption(): Boolean {
        return if (systemParameters.isGroupsTasksByActivityType) {
            activityType?.isShowAnaliticalQueryOptionInTask ?: false
        } else {
            systemParameters.isShowAnaliticalQueryOptionInTask
        }
    }

    fun showDataOption(): Boolean {
        return if (systemParameters.isGroupsTasksByActivityType) {
            activityType?.isShowHeaderDataLocationAndTask ?: false
        } else {
            systemParameters.isShowHeaderDataLocationAndTask
        }
    }

    fun showMapDataLocationTaskAndAnalicalQueryOptions() {
        val simpleOptionAdapter = buildOptionAdapter()
        // With no base option enabled nothing is shown, and the extra options are never built.
        if (simpleOptionAdapter.itemCount > 0) {
            // Otherwise the adapter goes to the result together with the task's location
            // description.
            if (isShowMoreOptionsIcon) {
                // Extra options are added only when the host is ActivityTasks, so they land after
                // map, data and query.
                if (activity is ActivityTasks) buildExtraOptions()
                val bottomSheetDialogFragment = BottomSheetDialogMenuFragment(activity, task)
                bottomSheetDialogFragment.setItemList(options)
                // Requires the activity to be an AppCompatActivity; the cast throws otherwise.
                bottomSheetDialogFragment.show((activity as AppCompatActivity).supportFragmentManager, null)
            } else result.setSimpleOptionAdapter(simpleOptionAdapter, task.locationDescription, true)
        }
    }

    fun showMapOptionWhenHasGeoocordinate(): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the map.
        return showMapOption() && !TextUtils.isEmpty(task.geoCoordinateFromLocation)
    }
}
