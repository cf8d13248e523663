/*
 * Loads activity types, marks which ones have tasks, and decorates the task grouping tabs with
 * each type's icon and, optionally, its task count. loadActivitiesTypes fills the
 * TaskExecutionManager singleton with the types, but only when tasks are grouped by activity type.
 * setActivityTypeIconsOnGroupingTasksTab later reads that same list back and combines it with the
 * manager's tasks-by-activity-type map to draw into the tab views, so the load has to happen
 * first. The remaining methods pass queries straight to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.ActivityTypeDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityTypeService extends CrudService<ActivityType> {

    public final MultimediaLinksService multimediaLinksService;
    public final ActivityTypeDAO activityTypeDao;

    public ActivityTypeService(Context context) {
        super(new ActivityTypeDAO(context));
        activityTypeDao = (ActivityTypeDAO) getDAO();
        // Used to fetch each tab icon from its URL, with a fallback image.
        multimediaLinksService = new MultimediaLinksService(context);
    }

    /**
     * Filters the list held by TaskExecutionManager using the has-tasks flag set in
     * getActivitiesTypes, keeping the order of the manager's list.
     */
    private List<ActivityType> getActivitiesTypesWithTasks() {
        List<ActivityType> activitiesTypesWithTasks = new ArrayList<ActivityType>();

        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        List<ActivityType> activitiesTypesToSetIconsInViews = taskExecutionManager.getActivityTypes();

        for (ActivityType activityType : activitiesTypesToSetIconsInViews) {
            if (activityType.isHasTasks()) {
                activitiesTypesWithTasks.add(activityType);
            }
        }

        return activitiesTypesWithTasks;
    }

    /**
     * Only types configured to show a count get the text made visible. The count is the size of
     * the type's list in the manager's map, written for example as " (3) " for three tasks. With
     * no map entry, the text becomes visible but keeps whatever the layout holds.
     */
    private void setCountTasksWhenTaskViewTabType(ActivityType activityType, View activityTypeView) {
        if (activityType.isShowCountTasksByActivityType()) {
            TextView countTasksText = activityTypeView.findViewById(R.id.countTasksText);
            countTasksText.setVisibility(View.VISIBLE);

            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            Map<Long, List<Task>> tasksByActivityType = taskExecutionManager.getTasksByActivityType();

            List<Task> tasksByActivity = tasksByActivityType.get(activityType.getId());

            if (tasksByActivity != null) {
                countTasksText.setText(" (" + tasksByActivity.size() + ") ");
            }
        }
    }

    public DataResult<ActivityType> retrieveAllWithoutMenuLateralStructuralFunction() {
        return this.activityTypeDao.retrieveAllWithoutMenuLateralStructuralFunction();
    }

    public List<ActivityType> getActivitiesTypes() {
        DataResult<ActivityType> activityTypeDataModel = retrieveAllWithoutMenuLateralStructuralFunction();
        List<ActivityType> activityTypes = activityTypeDataModel.getQueryResult();

        TaskService taskService = new TaskService(this.getContext());
        for (ActivityType activityType : activityTypes) {
            // Issues one has-tasks query per activity type.
            activityType.setHasTasks(taskService.hasTasksOnActivityType(activityType.getId()));
        }

        return activityTypes;
    }

    public void loadActivitiesTypes(SystemParameters systemParameters) {
        if (systemParameters.isGroupsTasksByActivityType()) {
            List<ActivityType> activitiesTypes = this.getActivitiesTypes();
            TaskExecutionManager.getInstance().setActivityTypes(activitiesTypes);
        }
    }

    /**
     * The lint warning is suppressed because the tab layout is inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    public void setActivityTypeIconsOnGroupingTasksTab(SystemParameters systemParameters, TabLayout tabs) {
        // Runs only when tasks are grouped by activity type and the tab exhibition type is in use.
        if (systemParameters.isGroupsTasksByActivityType() && systemParameters.getTaskExhibitionType() == TasksExhibitionType.WITH_TABS) {

            // The dimension comes back in pixels as a float and is truncated to int; it is used as
            // both the width and the height of the icon.
            int imageIconSize = (int) this.getContext().getResources().getDimension(R.dimen.imageIconSizeForListViewItem);

            List<ActivityType> activitiesTypesToSetIconsInViews = getActivitiesTypesWithTasks();
            // Position ix in the filtered list is used as the tab position, so the tab layout must
            // hold at least as many tabs as there are types with tasks, and in the same order.
            for (int ix = 0; ix < activitiesTypesToSetIconsInViews.size(); ix++) {
                ActivityType activityType = activitiesTypesToSetIconsInViews.get(ix);
                if (activityType.isHasTasks()) {
                    View actvityTypeView;
                    // An existing custom view is reused, so calling this again after counts change
                    // updates the same views instead of inflating new ones.
                    if (tabs.getTabAt(ix).getCustomView() == null) {
                        actvityTypeView = LayoutInflater.from(this.getContext()).inflate(R.layout.activity_type_tab, null);
                        tabs.getTabAt(ix).setCustomView(actvityTypeView);
                    } else {
                        actvityTypeView = tabs.getTabAt(ix).getCustomView();
                    }

                    ImageView activityTypeIcon = actvityTypeView.findViewById(R.id.activityTypeIcon);

                    String urlActivityTypeImagePlaceHolder = systemParameters.getUrlActivityTypeImageDefault();
                    String urlActivityType = activityType.getUrlIconDownload();

                    // The system-wide default image URL is passed together with the type's own
                    // icon URL, so the image service has a fallback.
                    this.multimediaLinksService.setImageByUrlOrDefaultImage(urlActivityTypeImagePlaceHolder, urlActivityType, activityTypeIcon, false, 0, imageIconSize, imageIconSize);

                    setCountTasksWhenTaskViewTabType(activityType, actvityTypeView);
                }
            }
        }
    }

    public boolean thereAreActivitiesTypesWithTraveledDistance() {
        return this.activityTypeDao.thereAreActivitiesTypesWithTraveledDistance();
    }

    public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
        return this.activityTypeDao.retrieveAllActivityTypesHasRouting();
    }

    public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String activityTypesIds) {
        return this.activityTypeDao.retrieveAllActivityTypeFromTask(activityTypesIds);
    }
}
