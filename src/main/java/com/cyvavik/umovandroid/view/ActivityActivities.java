/*
 * Shows the activity tasks of the current task as a list of expandable sections, built from two
 * serialized query results passed in the starting intent. onCreateBusiness reads the intent extras
 * and system parameters, takes the current task from TaskExecutionManager, and then calls
 * configureSectionAdapter. That method either groups tasks into one section per activity type,
 * with a trailing section for tasks whose type id is 0, or puts them all in a single untitled
 * section. The boolean extras decide which toolbar items onPrepareOptionsMenu shows and whether a
 * long snackbar warns about more than one automatic activity.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection.ExpandableSectionActivityTaskFactory;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivities extends TTActionBarActivity {

	/**
	 * Intent extra keys. Callers must put a DataResult under both list keys, because
	 * onCreateBusiness casts them without checking; the boolean keys read as false when absent.
	 */
	public static final String ID_EXTRA_ACTIVITIES_LIST = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesList";
	public static final String ID_EXTRA_ACTIVITY_TYPE_LIST = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesActivityTypeList";
	public static final String ID_EXTRA_HAS_TWO_AUTOMATIC_ACTIVITY = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.activitiesHasTwoAutomaticActivity";
	public static final String ID_EXTRA_SHOW_DATA_LOCATION = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showDataLocation";
	public static final String ID_EXTRA_SHOW_MAP_LOCATION = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showMapLocation";
	public static final String ID_EXTRA_SHOW_ANALYTICAL_QUERY_OPTION = "com.cyvavik.umovandroid.view.ActivityActivitiesLR.showAnaliticalQuery";
	private RecyclerView recyclerViewActivitiesTask;
	private List<ActivityTask> activityTaskList;
	private List<ActivityType> activityTypeList;
	private boolean showDataLocation;
	private boolean showMapLocation;
	private boolean showAnalyticalQueryOption;
	private Task task;
	private SystemParameters systemParameters;
	private Snackbar snackbar;

	/**
	 * Menu item positions. onPrepareOptionsMenu addresses items by index, so these must match the
	 * item order in menu_activity_activities_lr.
	 */
	private static final int MENU_STATIC_TYPE_CHAT = 0;
	private static final int MENU_STATIC_TYPE_MORE_OPTIONS = 1;

	/**
	 * Linear scan that keeps tasks whose activity type id equals the argument, in their original
	 * order, and returns an empty list when none match; id 0 collects tasks with no type.
	 */
	private List<ActivityTask> filterTasksByActivityType(long activityTypeId) {
		List<ActivityTask> filtered = new ArrayList<>();
		for (ActivityTask activityTask : activityTaskList) {
			if (activityTask.getActivityTypeId() == activityTypeId) {
				filtered.add(activityTask);
			}
		}
		return filtered;
	}

	/**
	 * Builds a new adapter on each call and replaces the recycler's layout manager and adapter, so
	 * it can be called again after activityTaskList changes.
	 */
	public void configureSectionAdapter() {

		final SectionedRecyclerViewAdapter sectionedAdapter = new SectionedRecyclerViewAdapter();

		if (systemParameters.isGroupingActivityTaskByActivityType()) {

			List<ActivityTask> withoutActivityType = filterTasksByActivityType(0L);
			// True only with exactly one activity type and no untyped task; for example, one type
			// and zero untyped tasks gives true, while two types, or one type plus any untyped
			// task, gives false.
			boolean showTitle = (activityTypeList.size() == 1 && withoutActivityType.size() == 0);

			// Cleared after the first section is actually added, so a type with no tasks does not
			// take the first position.
			boolean isFirstSection = true;

			for (int i = 0; i < activityTypeList.size(); i++) {

				ActivityType activityType = activityTypeList.get(i);
				List<ActivityTask> filtered = filterTasksByActivityType(activityType.getId());

				// Types with no matching tasks get no section at all.
				if (filtered.size() > 0) {
					ExpandableSectionActivityTaskFactory expandableActivityTaskSectionFactory = new ExpandableSectionActivityTaskFactory(getActivity(), task,
							filtered, sectionedAdapter, activityType.getDescription(), activityType.getActivityTaskViewType(), showTitle, isFirstSection);
					sectionedAdapter.addSection(expandableActivityTaskSectionFactory.makeSection());

					isFirstSection = false;
				}

			}

			// The untyped section always goes last, with a fixed string-resource title and the
			// system-wide view type instead of a per-type one, and is never marked first.
			if (withoutActivityType.size() > 0) {
				ExpandableSectionActivityTaskFactory expandableActivityTaskSectionFactory = new ExpandableSectionActivityTaskFactory(getActivity(),
						task, withoutActivityType, sectionedAdapter, getString(R.string.activityTaskGroupTitlekWithoutType), systemParameters.getActivityTaskViewType(),
						showTitle, false);
				sectionedAdapter.addSection(expandableActivityTaskSectionFactory.makeSection());
			}

		} else {

			// Without grouping, the whole list goes into one section with an empty title and both
			// flags set to true.
			ExpandableSectionActivityTaskFactory expandableActivityTaskSectionFactory = new ExpandableSectionActivityTaskFactory(getActivity(), task, activityTaskList,
					sectionedAdapter, "", systemParameters.getActivityTaskViewType(), true, true);
			sectionedAdapter.addSection(expandableActivityTaskSectionFactory.makeSection());

		}

		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
		recyclerViewActivitiesTask.setLayoutManager(gridLayoutManager);
		recyclerViewActivitiesTask.setAdapter(sectionedAdapter);

	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		// The layout must be set before findViewById, and every field must be loaded before
		// configureSectionAdapter runs at the end.
		setContentView(R.layout.activity_activities_lr);

		systemParameters = new SystemParametersService(getActivity()).getSystemParameters();

		DataResult dataResult = (DataResult) getIntent().getSerializableExtra(ID_EXTRA_ACTIVITIES_LIST);
		activityTaskList = dataResult.getQueryResult();

		DataResult dataResultForActivityType = (DataResult) getIntent().getSerializableExtra(ID_EXTRA_ACTIVITY_TYPE_LIST);
		activityTypeList = dataResultForActivityType.getQueryResult();

		showDataLocation = getIntent().getBooleanExtra(ID_EXTRA_SHOW_DATA_LOCATION, false);
		showMapLocation = getIntent().getBooleanExtra(ID_EXTRA_SHOW_MAP_LOCATION, false);
		showAnalyticalQueryOption = getIntent().getBooleanExtra(ID_EXTRA_SHOW_ANALYTICAL_QUERY_OPTION, false);
		boolean hasTwoAutomaticActivity = getIntent().getBooleanExtra(ID_EXTRA_HAS_TWO_AUTOMATIC_ACTIVITY, false);

		// Must not be null, because its description sets the action bar title and its location id
		// is used for the more-options sheet.
		task = TaskExecutionManager.getInstance().getCurrentTask();

		recyclerViewActivitiesTask = (RecyclerView) findViewById(R.id.recyclerViewActiviesLR);
		recyclerViewActivitiesTask.setVisibility(View.VISIBLE);
		recyclerViewActivitiesTask.setHasFixedSize(true);
		// A cache size of zero keeps no off-screen item views in the cache, so rows scrolled back
		// into view are rebound from the recycled pool.
		recyclerViewActivitiesTask.setItemViewCacheSize(0);

		this.customThemeService = new CustomThemeService(this);

		String description = LanguageService.getValue(this, task.getDescription());
		this.setActionBarBackButton(description, new ActionShowTasks(this));

		// Raised before the list is built; the snackbar only needs the content view that is
		// already set.
		if (hasTwoAutomaticActivity) {
			showAlertForMoreThanOneAutomaticActivity();
		}

		configureSectionAdapter();

	}

	private void showAlertForMoreThanOneAutomaticActivity() {

		// runOnUiThread runs at once when already on the UI thread and posts otherwise.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// createSnackBar builds an indefinite snackbar with empty text, so the text and
				// the LENGTH_LONG duration must be set afterwards.
				createSnackBar();
				snackbar.setText(getActivity().getString(R.string.activityTaskMoreThanOneAutomaticActivity));
				snackbar.setDuration(Snackbar.LENGTH_LONG);
				snackbar.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_activity_activities_lr, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base handling runs first for every item; this method then returns true whatever was
		// selected.
		super.onOptionsItemSelected(item);

		int id = item.getItemId();
		if (id == R.id.menuChat) {
			super.openChat();
		} else if (id == R.id.moreOptions) {
			super.openMenuBottomSheet(TaskExecutionManager.getInstance().getCurrentActivityType(), buildLocationForMapOptionsOnBottomSheet());
		}

		return true;
	}

	/**
	 * Looks up the task's location by its central id and returns the first element of the result,
	 * cast to Location.
	 */
	private Location buildLocationForMapOptionsOnBottomSheet() {
		LocationService locationService = new LocationService(this);
		DataResult dataResult = locationService.retrieveByCentralId(task.getLocationId());
		return (Location) dataResult.getFirstElementFromQueryResult();
	}

	/**
	 * Replaces the stored snackbar on each call and centres its message text.
	 */
	private void createSnackBar() {
		this.snackbar = super.createSnackBar("", Snackbar.LENGTH_INDEFINITE);
		TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (mustShowChatButtonAsMenuItem()) {
			menu.getItem(MENU_STATIC_TYPE_CHAT).setVisible(true);
			menu.getItem(MENU_STATIC_TYPE_CHAT).setIcon(this.customThemeService.getDrawableIdByButtonsIconsGroup(this.getChatIconStyle()));
		} else {
			menu.getItem(MENU_STATIC_TYPE_CHAT).setVisible(false);
		}

		// The more-options item is hidden only when all three flags are false; any single true
		// flag shows it.
		if ((!showMapLocation) && (!showDataLocation) && (!showAnalyticalQueryOption)) {
			menu.getItem(MENU_STATIC_TYPE_MORE_OPTIONS).setVisible(false);
		} else {
			menu.getItem(MENU_STATIC_TYPE_MORE_OPTIONS).setVisible(true);
			menu.getItem(MENU_STATIC_TYPE_MORE_OPTIONS).setIcon(this.customThemeService.getDrawableIdByButtonsIconsGroup("icon_more_options"));
		}

		return true;
	}
}
