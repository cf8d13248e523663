/*
 * Lets the user pick one or more activities for a new task and sends the choice for confirmation.
 * The enabled activities arrive in the intent as a DataResult and are split into parallel
 * description and id lists that feed a multiple-choice list placed at the top of the container.
 * The OK label, the OK icon and the OK menu item all lead to onSelectActivities. That method
 * rebuilds EnabledActivity objects from the selected entries and starts the confirmation action
 * with the location and task type, which also come from the intent.
 */
package com.cyvavik.umovandroid.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionSendNewTaskConfirmation;
import com.cyvavik.umovandroid.component.TTMultipleList;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewTaskActivitiesNew extends TTActionBarActivity implements View.OnClickListener {

	/**
	 * The three keys name the intent extras: a DataResult of EnabledActivity, a
	 * LocationQueryResult, and a TaskType.
	 */
	public static final String ID_EXTRA_ACTIVITIES = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_ACTIVITIES";
	public static final String ID_EXTRA_LOCATION = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_LOCATION";
	public static final String ID_EXTRA_TASK_TYPES = "com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew.ID_EXTRA_TASK_TYPES";

	private TTMultipleList activitiesList;

	private List<EnabledActivity> enabledActivitiesList;
	private List<String> descriptions;
	private List<String> codes;
	/**
	 * Read at the end of onCreateBusiness and used only when the selection is sent.
	 */
	private TaskType taskType = null;
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_task_activities_new);

		setBackButton();

		addActivitiesList();

		manageOkButton();

		// Store task type
		taskType = (TaskType) getIntent().getSerializableExtra(ActivityNewTaskActivitiesNew.ID_EXTRA_TASK_TYPES);
	}

	private void addActivitiesList() {
		LinearLayout rootLayout = this.findViewById(R.id.activity_new_task_activities_new_container);

		//noinspection unchecked
		enabledActivitiesList = (List<EnabledActivity>) ((DataResult) getIntent().getExtras().get(ID_EXTRA_ACTIVITIES)).getQueryResult();

		// Load descriptions and codes
		this.loadDescriptionsAndCodes();

		// Create activity list
		activitiesList = new TTMultipleList(LanguageService.getValue(this, "general.what"), this, descriptions, codes, null);
		// Index 0 places the choice list before any children the layout already declares in the
		// container.
		rootLayout.addView(activitiesList.createView(this, false), 0);
	}

	private void loadDescriptionsAndCodes() {

		descriptions = new ArrayList<String>(enabledActivitiesList.size());
		codes = new ArrayList<String>(enabledActivitiesList.size());

		// Index i of both lists describes the same activity; codes hold the id as text, for
		// example id 42 becomes "42".
		for (EnabledActivity activity : enabledActivitiesList) {
			descriptions.add(activity.getDescription());
			codes.add(String.valueOf(activity.getId()));
		}
	}

	/**
	 * 
	 * Handle the ok button
	 * 
	 */
	private void manageOkButton() {
		// OK Description
		TextView textViewOkDescriptionso = (TextView) this.findViewById(R.id.activity_new_task_activities_new_ok_description);
		textViewOkDescriptionso.setText(LanguageService.getValue(this, "general.ok"));
		textViewOkDescriptionso.setOnClickListener(this);

		// OK Icon
		ImageView imageViewOkIcon = (ImageView) this.findViewById(R.id.activity_new_task_activities_new_ok_icon);
		imageViewOkIcon.setImageResource(R.drawable.icon_check_mask);
		imageViewOkIcon.setOnClickListener(this);
		// Tints the OK icon with the theme's primary component color.
		imageViewOkIcon.setColorFilter(getCustomThemeService().getComponentsPrimaryColorInARGB(), PorterDuff.Mode.SRC_ATOP);

	}

	private void setBackButton() {
		setBackAction(new ActionBack(this));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.activity_new_task_activities_new_ok_description
				|| id == R.id.activity_new_task_activities_new_ok_icon) {
			this.onSelectActivities();
		}
	}

	private void onSelectActivities() {
		LocationQueryResult locationQueryResult = (LocationQueryResult) getIntent().getExtras().get(ID_EXTRA_LOCATION);
		// The location extra is read when the user confirms, not when the screen is created.
		new ActionSendNewTaskConfirmation(this, locationQueryResult, this.getEnabledActivities(), taskType).execute();
	}

	/**
	 * 
	 * Return the selected activities
	 * 
	 * @return The selected activities
	 * 
	 */
	private List<EnabledActivity> getEnabledActivities() {

		List<SimpleModel> selectionList = activitiesList.getAnswerListValue();
		// Only the user's current selection is returned, not the full enabled list.
		List<EnabledActivity> result = new ArrayList<EnabledActivity>(selectionList.size());
		EnabledActivity enabledActivity;

		for (SimpleModel simpleModel : selectionList) {
			enabledActivity = new EnabledActivity();
			// Turns the code back into the id; "42" becomes 42L, so this works only while codes
			// are built with String.valueOf(id).
			enabledActivity.setId(Long.valueOf(simpleModel.getAlternativeId()));
			// The new objects carry only id and description; other fields of the incoming
			// activities are not copied.
			enabledActivity.setDescription(simpleModel.getDescription());
			result.add(enabledActivity);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_activity_new_task_activities_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handles the item first, and true is always returned.
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.menu_activity_new_task_activities_new_ok) {
			onSelectActivities();
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;

		menuItem = menu.findItem(R.id.menu_activity_new_task_activities_new_ok);
		// The OK title is drawn in the theme's primary color using the localized "general.ok"
		// text.
		menuItem.setTitle(super.customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.ok")));

		ServiceProvider serviceProvider = new ServiceProvider(this);
		// The icon comes from a CustomThemeService taken from a new ServiceProvider, not from the
		// inherited field used for the title.
		CustomThemeService customThemeService = serviceProvider.getService(CustomThemeService.class);
		menuItem = menu.findItem(R.id.menu_activity_new_task_activities_new_ok);
		menuItem.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_check"));

		return true;
	}

}
