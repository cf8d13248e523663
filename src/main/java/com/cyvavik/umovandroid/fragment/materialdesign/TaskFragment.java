/*
 * Shows a screen's tasks as expandable sections in a RecyclerView, with one banner for search
 * results and another for active route filters. onCreate inflates the layout, wires
 * pull-to-refresh and starts ActionLoadTasksOnTaskFragment; setTasksByActivityType and showTasks
 * are the ITaskFragmentBehavior entry points that receive a map from activity type id to tasks and
 * render it. showTasks sets the empty-state text and banners, then rebuilds the
 * SectionedRecyclerViewAdapter through configureAdapter, which picks one of four layouts: search
 * results, one activity type, one section per activity type, or sections split by header marker
 * tasks. Search mode and route filters live in TaskExecutionManager and WebRouterManager, so
 * clearing either resets that shared state first and then reloads.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionLoadTasksOnTaskFragment;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.TaskExhibitionFieldType;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.TaskExhibitionFieldUtils;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableSectionTaskFactory;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.ExpandableTaskSection;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.format.DateTimeFormat;

public class TaskFragment extends Fragment
        implements FragmentInterface, ITaskFragmentBehavior {

    public View rootView;
    public LinearLayout searchContainer;
    public TextView searchMessage;
    public LinearLayout routeFilterSearchContainer;
    public TextView routeFilterMessage;
    public SectionedRecyclerViewAdapter adapter;
    /**
     * Key is an activity type id; key 0 holds tasks with no activity type, search results, and the
     * flat list mixed with header marker tasks when tasks are not grouped by type.
     */
    public HashMap<Long, List<Task>> tasksByActivityType;
    /**
     * Scroll target applied after each adapter rebuild; a value of 1 is turned into 0 in
     * configureAdapter.
     */
    public int taskListSelectedPosition;
    public RecyclerView recyclerView;
    /**
     * Set by setActivityTasks; when null, getActivityTasks falls back to the host activity.
     */
    public ActivityTasks activityTasks;
    /**
     * When non-null, this fragment shows only this type's tasks; null means tasks of all types.
     */
    public ActivityType activityType;
    public TextView noTasksText;
    public SystemParameters systemParameters;
    public String tabDescription = "";
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout routeFilterContainer;
    public View routeFilterDivider;

    /**
     * Shows the route filter banner with the given text; routeFilterSearchContainer and
     * routeFilterContainer come from the same view id, so both references point at one view.
     */
    private void buildViewForApplyFilterOfRouting(String messgeFilter) {
        routeFilterSearchContainer.setVisibility(View.VISIBLE);
        routeFilterContainer.setVisibility(View.VISIBLE);
        routeFilterDivider.setVisibility(View.VISIBLE);
        routeFilterMessage.setText(messgeFilter);
    }

    private ActivityTasks getActivityTasks() {
        // The cast assumes the host activity is an ActivityTasks whenever no instance was
        // injected.
        return activityTasks == null ? (ActivityTasks) getActivity() : activityTasks;
    }

    private String getCurrentDate() {
        // Day, month and year joined by slashes, taken from the device clock at call time.
        return DateTimeFormat.forPattern("dd/MM/YYYY").print(new org.joda.time.DateTime());
    }

    /**
     * Builds a section title: the marker value "<TASK_WITHOUT_GROUP>" becomes the localized
     * "without type" title, and a count is appended when the setting asks for it, so ("North", 4)
     * gives "North (4)".
     */
    private String getGrouperDescription(String grouperDescription, int countTaskGrouper) {

        // isEmpty also returns true for null, so a null description is passed through unchanged
        // instead of being compared.
        if (!TextUtils.isEmpty(grouperDescription) && grouperDescription.equals("<TASK_WITHOUT_GROUP>")) {
            grouperDescription = getString(R.string.activityTaskGroupTitlekWithoutType);
        }

        if (systemParameters.isShowCounterGroupedTasks()) {
            return grouperDescription + " (" + countTaskGrouper + ")";
        } else {
            return grouperDescription;
        }
    }

    private SpannableString getTextByExpandOrCollapseAll(int resource) {

        // Wraps the string resource in a span covering its whole length so the menu title is drawn
        // in the neutral color.
        SpannableString spannableString = new SpannableString(this.requireContext().getResources().getString(resource));
        spannableString.setSpan(
                new ForegroundColorSpan(this.requireContext().getResources().getColor(R.color.neutral_color_low_medium)),
                0,
                spannableString.length(),
                0
        );

        return spannableString;
    }

    /**
     * Builds one section per activity type that has tasks, in the order TaskExecutionManager
     * returns the types, then one last section for tasks without a type.
     */
    private void loadTasksByActivityTypeWithoutTabsOnAdapter() {

        final List<ActivityType> activityTypes = TaskExecutionManager.getInstance().getActivityTypes();
        // Starts at -1 and is incremented only when a section is actually added, so section tags
        // stay contiguous: types A (3 tasks), B (none), C (2) give tags "0" and "1", and the
        // no-type section gets "2".
        int section = -1;
        if (activityTypes != null && activityTypes.size() > 0) {

            for (ActivityType activity : activityTypes) {

                List<Task> tasks = tasksByActivityType.get(activity.getId());

                if (tasks != null && tasks.size() > 0) {

                    // Title is the type description, optionally followed by the task count.
                    String description = getTaskHeaderDescriptionText(activity.getDescription(), activity, tasks);

                    TaskViewType taskViewType = activity.getTaskViewType();

                    boolean showStartDate = activity.isShowHeaderDataLocationAndTask();
                    String field1 = activity.getTaskExhibitionField1();

                    String field2 = activity.getTaskExhibitionField2();
                    String field3 = activity.getTaskExhibitionField3();
                    String field4 = activity.getTaskExhibitionField4();

                    section++;
                    String sectionString = String.valueOf(section);

                    ExpandableSectionTaskFactory expandableSection = new ExpandableSectionTaskFactory(sectionString, getActivity(), activity, tasks, adapter, description, taskViewType, showStartDate, field1, field2, field3, field4, systemParameters);

                    adapter.addSection(
                            sectionString

                            , expandableSection.makeSection()
                    );
                }
            }
        }

        // Tasks under key 0 have no activity type, so their section takes its view type and
        // exhibition fields from the global system parameters.
        List<Task> tasksWithoutActivityType = tasksByActivityType.get(0L);

        if (tasksWithoutActivityType != null && tasksWithoutActivityType.size() > 0) {
            TaskViewType viewTaskTypeLR = systemParameters.getViewTaskTypeLR();

            boolean showEndDateInCreateTask = systemParameters.isShowEndDateInCreateTask();

            String field1 = systemParameters.getTaskExhibitionField1();

            String field2 = systemParameters.getTaskExhibitionField2();
            String field3 = systemParameters.getTaskExhibitionField3();
            String field4 = systemParameters.getTaskExhibitionField4();

            section++;
            String sectionString = String.valueOf(section);
            ExpandableSectionTaskFactory expandableSection = new ExpandableSectionTaskFactory(sectionString, getActivity(), null, tasksWithoutActivityType, adapter, getString(R.string.activityTaskGroupTitlekWithoutType), viewTaskTypeLR, showEndDateInCreateTask, field1, field2, field3, field4, systemParameters);
            adapter.addSection(

                    sectionString

                    , expandableSection.makeSection());
        }
    }

    /**
     * Single-section layout for a fragment bound to one activity type; nothing is added when that
     * type has no tasks, leaving the list blank.
     */
    private void loadTasksByCurrentActivityTypeOnAdapter() {

        String description = activityType.getDescription();

        TaskViewType taskViewType = activityType.getTaskViewType();

        boolean showStartDate = activityType.isShowHeaderDataLocationAndTask();
        String field1 = activityType.getTaskExhibitionField1();
        String field2 = activityType.getTaskExhibitionField2();
        String field3 = activityType.getTaskExhibitionField3();
        String field4 = activityType.getTaskExhibitionField4();

        String section = String.valueOf(0);

        List<Task> tasks = tasksByActivityType.get(activityType.getId());

        if (tasks != null && tasks.size() > 0) {
            ExpandableSectionTaskFactory expandableSection = new ExpandableSectionTaskFactory(section, getActivity(), activityType, tasks, adapter, description, taskViewType, showStartDate, field1, field2, field3, field4, systemParameters);

            // Added without an explicit tag, so the adapter generates its own; the "0" passed to
            // the factory is only the factory's section index.
            adapter.addSection(

                    expandableSection.makeSection()
            );
        }
    }

    /**
     * Search results are always stored under key 0 and shown as one untitled section.
     */
    private void loadTasksFromSearchOnAdapter() {
        // The start date flag comes from the end-date setting here, the same setting the no-type
        // sections use.
        boolean showStartDate = systemParameters.isShowEndDateInCreateTask();

        TaskViewType viewTaskTypeLR = getViewTypeWhenModeSearch();

        final List<Task> tasks = tasksByActivityType.get(0L);

        if (tasks != null && tasks.size() > 0) {

            // Unlike the other layouts, the four exhibition fields are resolved by
            // TaskExhibitionFieldUtils from the current type, the parameters and the found tasks.
            final String field1 = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, tasks, TaskExhibitionFieldType.TASK_EXHIBITION_ONE);
            final String field2 = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, tasks, TaskExhibitionFieldType.TASK_EXHIBITION_TWO);
            final String field3 = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, tasks, TaskExhibitionFieldType.TASK_EXHIBITION_THREE);
            final String field4 = TaskExhibitionFieldUtils.getTaskExhibitionField(getContext(), getActivityType(), systemParameters, tasks, TaskExhibitionFieldType.TASK_EXHIBITION_FOUR);

            String sectionIndexString = String.valueOf(0);
            ExpandableSectionTaskFactory expandableSectionTaskFactory = new ExpandableSectionTaskFactory(sectionIndexString, getActivity(), getActivityType(), tasks, adapter, "", viewTaskTypeLR, showStartDate, field1, field2, field3, field4, systemParameters);

            adapter.addSection(

                    expandableSectionTaskFactory.makeSection()
            );
        }

    }

    /**
     * Splits the key 0 list at header marker tasks, one section per header that is followed by
     * real tasks; with no headers at all, the whole list becomes one untitled section.
     */
    private void loadTasksWithoutGrouperOrAnyGrouperFieldOnAdapter() {

        TaskViewType viewTaskTypeLR = systemParameters.getViewTaskTypeLR();

        boolean showEndDateInCreateTask = systemParameters.isShowEndDateInCreateTask();

        List<String> tasksHeadersWithoutType = getTasksListHeadersWithouGroupingByActivityType();

        String field1 = systemParameters.getTaskExhibitionField1();

        String field2 = systemParameters.getTaskExhibitionField2();
        String field3 = systemParameters.getTaskExhibitionField3();
        String field4 = systemParameters.getTaskExhibitionField4();

        // A non-empty header list implies the key 0 list exists, which getTasksAfterHeader relies
        // on.
        if (tasksHeadersWithoutType.size() > 0) {

            int section = -1;
            int headerNumber = -1;
            for (String tasksHeaderItem : tasksHeadersWithoutType) {

                // headerNumber advances for every header, even one whose section is skipped, so it
                // stays aligned with the header counting inside getTasksAfterHeader.
                headerNumber++;
                List<Task> tasks = getTasksAfterHeader(headerNumber);

                if (tasks != null && tasks.size() > 0) {

                    section++;
                    String sectionIndex = String.valueOf(section);
                    // Section title is the header's grouping field, with the marker value replaced
                    // and the count appended as set.
                    adapter.addSection(new ExpandableSectionTaskFactory(sectionIndex, getActivity(), null, tasks, adapter, getGrouperDescription(tasksHeaderItem, tasks.size()), viewTaskTypeLR, showEndDateInCreateTask, field1, field2, field3, field4, systemParameters).makeSection());
                }
            }

        } else {

            String section = String.valueOf(0);

            List<Task> tasks = tasksByActivityType.get(0L);
            if (tasks != null && tasks.size() > 0) {
                adapter.addSection(

                        new ExpandableSectionTaskFactory(section, getActivity(), null, tasksByActivityType.get(0L), adapter, "", viewTaskTypeLR, showEndDateInCreateTask, field1, field2, field3, field4, systemParameters).makeSection()
                );
            }
        }
    }

    /**
     * Returns the non-header tasks between header number headerNumber and the next header. Tasks
     * before the first header have a count of -1 and are never returned. Example: [H0, t1, t2, H1,
     * t3] with headerNumber 1 skips t1 and t2 and returns [t3].
     */
    private List<Task> getTasksAfterHeader(int headerNumber) {
        List<Task> retorno = new ArrayList<>();
        int headerCount = -1;
        for (Task task : tasksByActivityType.get(0L)) {
            if (task.isOnlyHeader()) {
                headerCount++;
                // Once the walk passes the wanted header, no later task can match, so the loop
                // stops early.
                if (headerCount > headerNumber) {
                    break;
                }
            } else if (headerCount == headerNumber) {
                retorno.add(task);
            }
        }
        return retorno;
    }

    private void setActivityTypeDescriptionOnActivityTasks() {
        // With no bound type there is nothing to show, so the host activity keeps its current
        // description.
        if (activityType != null) {
            this.getActivityTasks().setActivityTypeDescription(activityType.getDescription());
        }
    }

    private void showFilterByCurrentDate() {
        String filterCurrentDate = requireActivity().getResources().getString(R.string.filterBy) + " " + getCurrentDate();
        buildViewForApplyFilterOfRouting(filterCurrentDate);
    }

    private void showFilterByRouteRadius() {
        // Message is the "filter by" text, a space, the configured radius and " KM", e.g. radius
        // 10 gives "<filter by text> 10 KM".
        String filterRoute = requireActivity().getResources().getString(R.string.filterBy) + " " + systemParameters.getRadiusKmForRouting() + " KM";
        buildViewForApplyFilterOfRouting(filterRoute);
    }

    private boolean thereIsCurrentActivityType() {
        return activityType != null;
    }

    public void clearFilterByRouteRadius() {
        // Router state is cleared before reloading so the reload no longer sees the radius filter.
        WebRouterManager.clear();
        routeFilterDivider.setVisibility(View.GONE);
        routeFilterContainer.setVisibility(View.GONE);
        // Reload runs for the same bound activity type and calls back into this fragment when
        // done.
        new ActionLoadTasksOnTaskFragment(getActivity(), TaskFragment.this, activityType).execute();
    }

    /**
     * Resets every piece of search state before reloading; the mode must be back to 0 first,
     * otherwise configureAdapter would take the search branch again.
     */
    public void clearTasksSearch() {
        closeAndClearSearch();
        TaskExecutionManager.clearValueToFindOnTasksSearch();
        // 0: tasks shown without an active search
        TaskExecutionManager.setModeShowTasks(0);
        // Dropping the cached map in the manager makes the reload build the task lists again
        // rather than reuse the search results.
        TaskExecutionManager.getInstance().setTasksByActivityType(null);
        searchContainer.setVisibility(View.GONE);
        new ActionLoadTasksOnTaskFragment(getActivity(), TaskFragment.this, activityType).execute();
    }

    @Override
    public void closeAndClearSearch() {
        // Delegates to the host so the search field in the toolbar is closed and emptied.
        this.getActivityTasks().closeAndClearMaterialDesignSearchLayout();
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    @Override
    public int getFragmentType() {
        return 0;
    }

    @Override
    public String getTabDescription() {
        return tabDescription;
    }

    /**
     * Appends the task count in parentheses when the activity type asks for it, e.g. "Visits" with
     * 3 tasks gives "Visits (3)".
     */
    public String getTaskHeaderDescriptionText(String description, ActivityType activity, List<Task> tasks) {
        if (activity.isShowCountTasksByActivityType()) {
            return new StringBuilder(description).append(" (").append(tasks.size()).append(")").toString();
        } else {
            return description;
        }
    }

    /**
     * Finds the first header whose grouping field equals the given text, ignoring case, and
     * returns the tasks after it up to the next header. Later headers with the same name are not
     * read. Returns an empty list when the map or its key 0 list is null or no header matches.
     */
    public List<Task> getTasksFromGrouper(String tasksHeaderWithoutGrouping) {

        List<Task> retorno = new ArrayList<>();

        if (tasksByActivityType != null) {

            final List<Task> valuesSearch = tasksByActivityType.get(0L);

            if (valuesSearch != null) {

                for (int index = 0; index < valuesSearch.size(); index++) {

                    Task task = valuesSearch.get(index);

                    if (task.isOnlyHeader() && task.getGroupingField().equalsIgnoreCase(tasksHeaderWithoutGrouping)) {
                        for (int didx = index + 1; didx < valuesSearch.size(); didx++) {
                            Task taskContinue = valuesSearch.get(didx);
                            if (taskContinue.isOnlyHeader()) {
                                break;
                            }
                            retorno.add(taskContinue);
                        }
                        break;
                    }
                }
            }
        }

        return retorno;
    }

    /**
     * Grouping fields of all header marker tasks under key 0, in list order; duplicates are kept,
     * and the result is empty when the map or that list is null.
     */
    public List<String> getTasksListHeadersWithouGroupingByActivityType() {
        List<String> retorno = new ArrayList<>();

        if (tasksByActivityType != null) {

            final List<Task> valuesSearch = tasksByActivityType.get(0L);

            if (valuesSearch != null) {

                for (Task task : valuesSearch) {

                    if (task.isOnlyHeader()) {
                        retorno.add(task.getGroupingField());
                    }

                }
            }
        }

        return retorno;
    }

    public TaskViewType getViewTypeWhenModeSearch() {
        // The bound type's view type is used only when a type is set and tasks are grouped by
        // type; otherwise the global view type applies.
        return this.getActivityType() != null && systemParameters.isGroupsTasksByActivityType() ? this.getActivityType().getTaskViewType() : systemParameters.getViewTaskTypeLR();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        this.setHasOptionsMenu(true);

        SystemParametersService systemParametersService = new SystemParametersService(this.getContext());
        systemParameters = systemParametersService.getSystemParameters();
        // The view is inflated here with no parent instead of in onCreateView, so the load below
        // can fill the list before onCreateView returns this same view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.tasks_fragment_material_design, null);
        recyclerView = rootView.findViewById(R.id.recyclerViewTasks);
        noTasksText = rootView.findViewById(R.id.noTasksOnFragment);
        searchContainer = rootView.findViewById(R.id.searchContainer);
        searchMessage = rootView.findViewById(R.id.tasksSearchMessage);

        routeFilterSearchContainer = rootView.findViewById(R.id.searchContainerByRouteFiltered);
        routeFilterMessage = rootView.findViewById(R.id.tasksSearchMessageByRouteFiltered);

        routeFilterContainer = rootView.findViewById(R.id.searchContainerByRouteFiltered);
        routeFilterDivider = rootView.findViewById(R.id.searchDividerByRouteFiltered);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);

        final CustomThemeService customThemeService = new CustomThemeService(getActivity());
        swipeRefresh.setColorSchemeColors(customThemeService.getCustomTheme().getComponentsPrimaryColor());

        // 500 is the pull distance used while tasks are shown; showTasks lowers it to 200 when the
        // empty-state text is shown.
        swipeRefresh.setDistanceToTriggerSync(500);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new ActionManualSync(getActivity(), true).execute(true);
            }
        });

        // Filter banners are set before the load so they already show on the first render.
        this.showFilterOfRoutingWhenNecessary();

        new ActionLoadTasksOnTaskFragment(getActivity(), TaskFragment.this, this.activityType).executeOnCurrentThread();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return rootView;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menuExpandAllTasks) {
            // The expand or collapse flag is global, so notifyDataSetChanged rebinds every section
            // to pick it up; without it only newly bound rows would change.
            ExpandOrCollapseAllTasksModel.Companion.expandedOrCollapseAllTasks(true);
            adapter.notifyDataSetChanged();

            return true;
        } else if (id == R.id.menuCollapseAllTasks) {
            ExpandOrCollapseAllTasksModel.Companion.expandedOrCollapseAllTasks(false);
            adapter.notifyDataSetChanged();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Menu items at indexes 2 and 3 are the expand and collapse entries; the menu must hold at
        // least four items.
        List<String> tasksHeadersWithoutType = getTasksListHeadersWithouGroupingByActivityType();

        // Expand and collapse only make sense with two or more header groups, so both stay hidden
        // for zero or one header.
        menu.getItem(2).setVisible(tasksHeadersWithoutType.size() > 1);
        menu.getItem(2).setTitle(getTextByExpandOrCollapseAll(R.string.expandAll));

        menu.getItem(3).setVisible(tasksHeadersWithoutType.size() > 1);
        menu.getItem(3).setTitle(getTextByExpandOrCollapseAll(R.string.collapseAll));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume because the router filters can change while the fragment
        // is in the background.
        this.showFilterOfRoutingWhenNecessary();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setActivityTasks(ActivityTasks activityTasks) {
        this.activityTasks = activityTasks;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setAdapter() {
        configureAdapter();
    }

    /**
     * Rebuilds the adapter from scratch on every call; the branch order matters, because search
     * mode wins over a bound type, which wins over grouping by type.
     */
    private void configureAdapter() {
        this.adapter = new SectionedRecyclerViewAdapter();

        // 1: search mode is active
        if (TaskExecutionManager.getModeShowTasks() == 1) {
            loadTasksFromSearchOnAdapter();
        } else if (thereIsCurrentActivityType()) {
            loadTasksByCurrentActivityTypeOnAdapter();
        } else if (systemParameters.isGroupsTasksByActivityType()) {
            loadTasksByActivityTypeWithoutTabsOnAdapter();
        } else {
            loadTasksWithoutGrouperOrAnyGrouperFieldOnAdapter();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());

        recyclerView.setLayoutManager(layoutManager);





        recyclerView.setAdapter(adapter);




        try {
            // No scroll is applied when tasks are grouped by type and shown in tabs; any exception
            // from scrolling is printed and swallowed so the list still shows.
            if (!(systemParameters.isGroupsTasksByActivityType() && systemParameters.getTaskExhibitionType() == TasksExhibitionType.WITH_TABS)) {
                // Position 1 maps to 0, so 1 scrolls to the top while 5 scrolls to 5.
                recyclerView.scrollToPosition(taskListSelectedPosition == 1 ? 0 : taskListSelectedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTabDescription(String tabViewDescription) {
        this.tabDescription = tabViewDescription;
    }

    public void setTabIndex(int index) {

    }

    public void setTaskListGlobalSelectedPosition(int selectedPosition) {
        this.taskListSelectedPosition = selectedPosition;
    }

    @Override
    public void setTasksByActivityType(HashMap<Long, List<Task>> tasksByActivityType) {
        this.tasksByActivityType = tasksByActivityType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Only the visible fragment is registered with the host, so search and item actions
            // reach the tab the user is looking at.
            this.getActivityTasks().setTaskFragmentForItemsAndTasksSearchManagerMD(this);

            setActivityTypeDescriptionOnActivityTasks();
        }

    }

    /**
     * Both filters can be active; the date check runs second, so its message overwrites the radius
     * message in the shared banner.
     */
    public void showFilterOfRoutingWhenNecessary() {
        if (WebRouterManager.getInstance().isFilterTasksByRadiusRoute()) {
            this.showFilterByRouteRadius();
        }

        if (WebRouterManager.getInstance().isFilterTasksByCurrentDate()) {
            this.showFilterByCurrentDate();
        }
    }

    @Override
    public void showTasks() {

        Context context = UMovApplication.getInstance().getApplicationContext();

        // A non-null, non-empty map selects the list view; a null or empty map shows the empty
        // state for the current mode.
        if (tasksByActivityType != null && !tasksByActivityType.isEmpty()) {
            noTasksText.setVisibility(View.GONE);
            swipeRefresh.setDistanceToTriggerSync(500);
            // Only modes 0 and 1 are handled; any other mode leaves the search banner as it was.
            switch (TaskExecutionManager.getModeShowTasks()) {
                // search mode is active
                case 1:

                    searchContainer.setVisibility(View.VISIBLE);
                    // Banner text is the search result label followed by the search value in
                    // single quotes.
                    String message = context.getResources().getString(R.string.searchResultMessage) + " '" + TaskExecutionManager.getValueToFindOnTasksSearch() + "'";
                    searchMessage.setText(message);
                    break;

                // no active search
                case 0:
                    searchContainer.setVisibility(View.GONE);
                    break;
            }

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            // A cache size of 0 makes off-screen rows be rebound instead of reused from the view
            // cache.
            recyclerView.setItemViewCacheSize(0);

            // The adapter is rebuilt only when there is data; the empty branch keeps the old
            // adapter but hides the list.
            this.setAdapter();


        } else {

            recyclerView.setVisibility(View.GONE);

            switch (TaskExecutionManager.getModeShowTasks()) {
                // search mode is active
                case 1:
                    searchContainer.setVisibility(View.VISIBLE);
                    // In search mode the "no results" banner replaces the generic empty text,
                    // which is hidden.
                    String message = context.getString(R.string.noSearchResults) + " '" + TaskExecutionManager.getValueToFindOnTasksSearch() + "'";
                    searchMessage.setText(message);
                    noTasksText.setVisibility(View.GONE);
                    break;

                // no active search
                case 0:
                    noTasksText.setVisibility(View.VISIBLE);
                    noTasksText.setText(LanguageService.getValue(getActivity(), "screen.tasks.no.tasks"));
                    // Shorter pull distance while the list is empty.
                    swipeRefresh.setDistanceToTriggerSync(200);
                    searchContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Updates the chat status of one task and refreshes the list; every section is cast to
     * ExpandableTaskSection, so all sections must be of that type.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateChatMessageStatusOnTaskList(String idTask, boolean isViewed) {

        if (adapter != null && adapter.sections != null && adapter.sections.size() > 0) {
            for (Section section : adapter.sections.values()) {
                // A section returns -1 when it does not hold the task, otherwise a position, which
                // is passed to notifyItemChanged.
                int position = ((ExpandableTaskSection) section).updateTaskChatMessageStatus(idTask, isViewed);

                if (position > -1) {
                    adapter.notifyItemChanged(position);
                    adapter.notifyDataSetChanged();

                    ((TTActionBarActivity) requireActivity()).showSnackBarNewChatMessage();

                    // Stops after the first section that holds the task, so the snackbar is shown
                    // at most once per call.
                    break;
                }
            }
        }
    }

}
