/*
 * Opens the add-task flow by letting the user search for a location by text or start creating a
 * new location. onCreateBusiness loads the feature toggle first, then sets up the create-location
 * controls, the search box with an optional search-mode list, and the floating confirm button.
 * Clicks are routed by view id, and searchLocation maps the chosen mode to a LocationSearchMode
 * before running ActionActivityCreateNewTask with the trimmed text.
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
import com.cyvavik.umovandroid.action.ActionActivityCreateNewTask;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionCreationNewLocationByActivityTemplateOrNormalFlow;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.LocationSearchMode;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;

public class ActivityCreateNewTaskNew extends TTActionBarActivity implements View.OnClickListener {

    private TTTextBoxNew locationDescription;

    private TTUniqueListNew searchMode;

    /**
     * Loaded before addSearchField; searchMode exists only when this toggle's flag is true, and
     * searchLocation reads searchMode only under the same check.
     */
    private FeatureToggle featureToggle;

    private void addNewLocationField() {

        SystemParametersService systemParametersService = new SystemParametersService(this);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_create_new_task_new_create_location_container);
        // When creating locations is not allowed the container is hidden and no listeners are
        // attached.
        linearLayout.setVisibility(systemParameters.canCreateLocation() ? View.VISIBLE : View.GONE);

        if(systemParameters.canCreateLocation() == false)
            return;

        LinearLayout createNewButton = (LinearLayout) findViewById(R.id.create_location_button);
        // The button, icon and label all use this activity as listener; onClick sends each of them
        // to createNewLocation.
        createNewButton.setOnClickListener(this);

        ImageView addIcon = (ImageView) findViewById(R.id.activity_create_new_task_new_create_location_icon);
        addIcon.setImageResource(R.drawable.icon_add_mask);
        addIcon.setOnClickListener(this);
        // The add icon is tinted with the theme's primary component color.
        addIcon.setColorFilter(getCustomThemeService().getComponentsPrimaryColorInARGB(), PorterDuff.Mode.SRC_ATOP);

        TextView createLocationTextView = (TextView) findViewById(R.id.activity_create_new_task_new_create_location_description);
        createLocationTextView.setText(LanguageService.getValue(this, "includeNewTask.radioCreateNewLocal"));
        createLocationTextView.setOnClickListener(this);

    }

    private void addSearchField() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_create_new_task_new_search_container);

        locationDescription = new TTTextBoxNew(LanguageService.getValue(this, "screen.includeNewTask.locationDescription"), true, 100, "A", null);
        // Insertion at index 0, and the mode list at index 1, puts these above the container's
        // existing children.
        linearLayout.addView(locationDescription.createView(this, false), 0);

        if (this.featureToggle.isShowOptionsListSearchModeForCreateNewTask()) {
            ArrayList<SimpleModel> simpleModelArrayList = new ArrayList<SimpleModel>();
            // Keys "0" and "1" are the values parsed in searchLocation: "0" gives ALL_FIELDS and
            // "1" gives ID_OR_DESCRIPTION.
            simpleModelArrayList.add(new SimpleModel("0", LanguageService.getValue(this, "screen.includeNewTask.full"), ""));
            simpleModelArrayList.add(new SimpleModel("1", LanguageService.getValue(this, "screen.includeNewTask.idAndDescription"), ""));

            searchMode = new TTUniqueListNew(LanguageService.getValue(this, "screen.includeNewTask.searchBy"), this, simpleModelArrayList, null, true, false);

            // Preselects the first option.
            searchMode.setAnswerWithoutSectionField(0, simpleModelArrayList.get(0).toString());

            linearLayout.addView(searchMode.createView(this, false), 1);
        }
    }

    private void createNewLocation() {
        ActionCreationNewLocationByActivityTemplateOrNormalFlow action = new ActionCreationNewLocationByActivityTemplateOrNormalFlow(getActivity(), false);
        action.execute();
    }

    private void manageSearchButton() {

        LinearLayout linearLayoutSearch = (LinearLayout) findViewById(R.id.search_clickable_container);
        LinearLayout linearLayoutFAB = (LinearLayout) findViewById(R.id.fabs);

        // The clickable search container is hidden and the floating button is shown with a check
        // icon.
        linearLayoutSearch.setVisibility(View.GONE);
        linearLayoutFAB.setVisibility(View.VISIBLE);

        configureFloatingActionButtonOnView(R.id.confirmSearchLocation, "icon_check");

    }

    private void searchLocation() {
        searchLocation(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Create-location ids go to createNewLocation and search ids go to searchLocation; any
        // other id is ignored.
        if (id == R.id.create_location_button
                || id == R.id.activity_create_new_task_new_create_location_icon
                || id == R.id.activity_create_new_task_new_create_location_description) {
            createNewLocation();
        } else if (id == R.id.search_clickable_container
                || id == R.id.activity_create_new_task_new_search_description
                || id == R.id.activity_create_new_task_new_search_icon) {
            searchLocation(v);
        }
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_new_task_new);

        featureToggle = new FeatureToggleService().getFeatureToggle();
        setBackAction(LanguageService.getValue(getActivity(), "listTasks.action.includeTask"), new ActionBack(this));

        addNewLocationField();
        addSearchField();
        manageSearchButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_create_new_task_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Handle item selection
        if (item.getItemId() == R.id.menu_activity_create_new_task_new_search) {
            searchLocation();
        }

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuSearch = menu.findItem(R.id.menu_activity_create_new_task_new_search);
        // The search menu item is always hidden.
        menuSearch.setVisible(false);

        return true;// must be true or your menu wont show
    }

    public void searchLocation(View view) {

        // Text is trimmed; an empty search string is still passed to the action.
        String searchText = locationDescription.getAnswer().trim();
        LocationSearchMode searchLocationMode = null;

        if (this.featureToggle.isShowOptionsListSearchModeForCreateNewTask()) {
            // With the toggle on, answer "0" gives ALL_FIELDS, "1" gives ID_OR_DESCRIPTION and an
            // empty answer gives ALL_FIELDS; any other number leaves the mode null, and
            // non-numeric text makes parseInt throw.
            if (!searchMode.getAnswer().isEmpty()) {
                int modeOrdinal = Integer.parseInt(searchMode.getAnswer());

                switch (modeOrdinal) {
                    case 0:
                        searchLocationMode = LocationSearchMode.ALL_FIELDS;
                        break;
                    case 1:
                        searchLocationMode = LocationSearchMode.ID_OR_DESCRIPTION;
                        break;
                }
            } else {
                searchLocationMode = LocationSearchMode.ALL_FIELDS;
            }
        } else {
            // With the toggle off there is no mode list, so the mode is fixed to
            // ID_OR_DESCRIPTION.
            searchLocationMode = LocationSearchMode.ID_OR_DESCRIPTION;
        }

        ActionActivityCreateNewTask action = new ActionActivityCreateNewTask(this, ActionActivityCreateNewTask.SEARCH_LOCATION, searchText, searchLocationMode);
        action.execute();
    }

}
