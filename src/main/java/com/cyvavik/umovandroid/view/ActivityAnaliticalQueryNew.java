/*
 * Builds a search form for an analytical query over executed activities and hands its values to
 * ActionActivityAnaliticalQueryOk. The date range goes in the always-visible container. The
 * activity, person, location and observation fields go in a collapsible container whose open or
 * closed state is stored through StateButtonPlusOptions and is forced open when a location extra
 * is present. Activity choices come from a serialized DataResult of EnabledActivity, and the
 * selected list position maps back into that list when the search runs from onClick or the menu
 * item.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityAnaliticalQueryOk;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.component.TTDateNew;
import com.cyvavik.umovandroid.component.TTTextBox;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.StateButtonPlusOptions;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.historical.HistoricalRecord;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityAnaliticalQueryNew extends TTActionBarActivity implements View.OnClickListener{

	/**
	 * EXTRA_LOCATION is optional, and null means no location; EXTRA_ACTIVITIES_TASK must hold a
	 * DataResult whose query result is a list of EnabledActivity.
	 */
	public static final String EXTRA_LOCATION = "com.cyvavik.umovandroid.view.ActivityAnaliticalQueryNew.EXTRA_LOCATION";
	public static final String EXTRA_ACTIVITIES_TASK = "com.cyvavik.umovandroid.view.ActivityAnaliticalQueryNew.EXTRA_ACTIVITIES_TASK";	
	private LinearLayout viewsContainerCollapse;
	private TextView buttonPlusOptions;
		
	private TTTextBox locationComponent;	
	private TTTextBox observationComponent;
	private TTDateNew startDateComponent;
	private TTDateNew endDateComponent;
	private TTUniqueListNew activitiesComponent;
	private TTUniqueListNew executedByComponent;

	private List<EnabledActivity> activitiesTaskValues;
	private Location location;

	private StateButtonPlusOptions stateButtonPlusOptions;
	private SectionFieldValuesConverter sectionFieldValuesConverter;
	private SystemParameters systemParameters;
	
	/**
	 * Codes passed to the query action; they are inverted relative to the person list's option
	 * ids, and doOnlineQuery does the mapping.
	 */
	private static final int EXECUTED_BY_ALL = 0;
	private static final int EXECUTED_BY_CURRENT_AGENT = 1;
		
	
	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_analitical_query_new);
		
		this.systemParameters = new SystemParametersService(this).getSystemParameters();

		LinearLayout viewsContainer = (LinearLayout) findViewById(R.id.activity_analitical_query_new_views_container);
		viewsContainerCollapse = (LinearLayout) findViewById(R.id.activity_analitical_query_new_views_container_collapse);
		buttonPlusOptions = (TextView) findViewById(R.id.buttonPlusOptions);
		// Created before configureStatePlusButton, which writes to it.
		stateButtonPlusOptions = new StateButtonPlusOptions(this);				
		
		location = (Location) getIntent().getSerializableExtra(EXTRA_LOCATION);				
						
		this.setBackAction(LanguageService.getValue(this, "menu.queries"), new ActionBack(this));		
		
		// Must run after location is read and before the visibility check below, so that a
		// location forces the extra fields open.
		configureStatePlusButton();
				
		// Start and end dates
		addDateInterval(viewsContainer);		

		// The order of these calls sets the order of the fields on screen.
		addActivitiesList(viewsContainerCollapse);
				
		// Person filter
		addPersonFilter(viewsContainerCollapse);
		
		// Location
		addLocationField(viewsContainerCollapse);
		
		// Observation
		addObservationField(viewsContainerCollapse);
		
		// The stored state is read after configureStatePlusButton, so with a location the
		// container always stays visible.
		if(!(stateButtonPlusOptions.isStateButtonPlusOptions())){
			// esconde o container de campos mais opcoes
			viewsContainerCollapse.setVisibility(View.GONE);
		}
				
		// managePlusOptionsButton picks its first label from the container's current visibility,
		// so it must run after the visibility is decided.
		manageOkButton();
		managePlusOptionsButton();
		
		// Used only in doOnlineQuery to parse the date answers back into Date values.
		sectionFieldValuesConverter = new SectionFieldValuesConverter();				
	}
	
	/**
	 * Saving true is persisted, so the extra fields also stay open on later visits; without a
	 * location the stored state is left as it was.
	 */
	private void configureStatePlusButton(){		
		if (location != null){ 
			stateButtonPlusOptions.saveStateButtonPlusOptions(true);
		}
	}
		
	/**
	 * Hides the inline OK container and shows the floating button container instead, with a check
	 * icon on the search button.
	 */
	private void manageOkButton(){
		LinearLayout componentButtonOk = (LinearLayout) findViewById(R.id.component_button_ok_container);
		LinearLayout fabs = (LinearLayout) findViewById(R.id.fabs);
		componentButtonOk.setVisibility(View.GONE);
		fabs.setVisibility(View.VISIBLE);				
		this.configureFloatingActionButtonOnView(R.id.searchAnaliticalQuery, "icon_check");	
	}	
	
	private void managePlusOptionsButton(){
		// Shows the "- " label when the extra fields are open and the "+ " label when they are
		// hidden.
		this.buttonPlusOptions.setText((this.viewsContainerCollapse.getVisibility() == View.VISIBLE) ? getLessOptionsString() : getPlusOptionsString());
		this.buttonPlusOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//se o container de campos mais opcoes estiver escondido, o title vai receber a mensagem de - campos com menos opcoes
				if (viewsContainerCollapse.getVisibility() == View.GONE){
					buttonPlusOptions.setText(getLessOptionsString());
					viewsContainerCollapse.setVisibility(View.VISIBLE);					
					// Each toggle is persisted, so the form reopens in the state the user left it.
					stateButtonPlusOptions.saveStateButtonPlusOptions(true);					
				}
				else{
					buttonPlusOptions.setText(getPlusOptionsString());
					viewsContainerCollapse.setVisibility(View.GONE);	
					stateButtonPlusOptions.saveStateButtonPlusOptions(false);					
				}
			}
		});			
	}
	
	/**
	 * Prefix plus the localized label, for example "+ " followed by the text for
	 * analiticalQuery.label.plusOptions.
	 */
	private String getPlusOptionsString(){
		StringBuffer plusOptionsStringBuffer = new StringBuffer();
		plusOptionsStringBuffer.append("+ ");
		String moreOptionsStr = LanguageService.getValue(this, "analiticalQuery.label.plusOptions");
		plusOptionsStringBuffer.append(moreOptionsStr);		
		return plusOptionsStringBuffer.toString();
	}
	
	/**
	 * Uses the same localized label as getPlusOptionsString; only the "- " prefix differs.
	 */
	private String getLessOptionsString(){
		StringBuffer lessOptionsStringBuffer = new StringBuffer();
		lessOptionsStringBuffer.append("- ");
		String lessOptionsStr = LanguageService.getValue(this, "analiticalQuery.label.plusOptions");
		lessOptionsStringBuffer.append(lessOptionsStr);		
		return lessOptionsStringBuffer.toString();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_analitical_query, menu);
		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		super.onOptionsItemSelected(item);
		// The menu path runs the same query with a null view.
		if (item.getItemId() == R.id.menu_analitical_query_ok) {
			doOnlineQuery();
		}		
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The OK menu item is always hidden here.
		menu.findItem(R.id.menu_analitical_query_ok).setVisible(false);
		return true;
	}
		
	private void addDateInterval(LinearLayout viewsContainer) {	
		// Current date
		Calendar today = Calendar.getInstance();
		// Captured before the calendar is moved back, so the end date stays today while the start
		// date becomes today minus 30 days when a location is given.
		Date currentDate = today.getTime();
	
		// Start date		
		Date startDate = null;
		
		// Without a location the search starts today;
		// with a location it starts 30 days back
		if (location == null) {
			startDate = currentDate;
		} else {
			// Subtract 30 days from today
			today.add(Calendar.DATE, -30);
			startDate = today.getTime();
		}
		
			
		// No section field is passed, so the default answer is set directly on the component.
		startDateComponent = new TTDateNew(LanguageService.getValue(this, "analiticalQueryParameters.label.startDate"), this,null);
		startDateComponent.setAnswerWithoutSectionField(startDate);		
		View v = startDateComponent.createView(this, false);		
		addViewToContainer(viewsContainer, v);
		

		// End date
		endDateComponent = new TTDateNew(LanguageService.getValue(this, "analiticalQueryParameters.label.finishDate"), this,null);
		endDateComponent.setAnswerWithoutSectionField(currentDate);
		View v2 = endDateComponent.createView(this, false);
		addViewToContainer(viewsContainer, v2);
	}

	private void addLocationField(LinearLayout viewsContainer) {
		// True only when no location was passed; only in the other case is the field filled with
		// the location's description.
		boolean newBox = false;
		
		if (location == null) {
			newBox = true;
		}
		
		locationComponent = new TTTextBoxNew(LanguageService.getValue(this, "general.where"), newBox, 100, "A" , null);
		
		//verifica se a location existe, qdo existe deve preencher
		if (!newBox){
			locationComponent.setAnswerWithoutSectionField(location.getDescription());			
		}			
		
		View v = locationComponent.createView(this, false);
		
		addViewToContainer(viewsContainer, v);
	}

	private void addObservationField(LinearLayout viewsContainer) {
		// Observation always starts empty.
		observationComponent = new TTTextBoxNew(this.getResources().getString(R.string.observation), true, 100, "A", null);
		View v = observationComponent.createView(this, false);
		addViewToContainer(viewsContainer, v);
	}

	private void addPersonFilter(LinearLayout viewsContainer) {
		ArrayList<SimpleModel> values = new ArrayList<SimpleModel>();						
		// Option ids are "0" for executed by me and "1" for executed by all; the default answer
		// selects index 0.
		SimpleModel simpleModelByMe = new SimpleModel("0", LanguageService.getValue(this, "analiticalQueryParameters.option.executedByMe"), "");
		values.add(simpleModelByMe);
		SimpleModel simpleModelByAll = new SimpleModel("1", LanguageService.getValue(this, "analiticalQueryParameters.option.executedByAll"), "");
		values.add(simpleModelByAll);
		
		// Create component
		executedByComponent = new TTUniqueListNew(LanguageService.getValue(this, "general.who"), this, values, null, true, false);
		executedByComponent.setAnswerWithoutSectionField(0, simpleModelByMe.toString());
		
		// Check system parameter
		if (systemParameters.isShowFilterPeopleAnaliticalQuery()) {
			View v = executedByComponent.createView(this, false);
			addViewToContainer(viewsContainer, v);
			executedByComponent.setDoNotShowClearButton(true);
		} else {
			executedByComponent.setAnswerWithoutSectionField(0, "");
		}						
	}
	
	/**
	 * Each activity's list position becomes its option id: i starts at -1 and is incremented
	 * before use, so three activities get ids "0", "1" and "2".
	 */
	private void addActivitiesList(LinearLayout viewsContainer){
		DataResult dataResultDataResult = (DataResult) getIntent().getSerializableExtra(EXTRA_ACTIVITIES_TASK);			
		activitiesTaskValues = (List<EnabledActivity>) dataResultDataResult.getQueryResult();			
		
		ArrayList<SimpleModel> activitiesTaskSectionDataValues = new ArrayList<SimpleModel>();
		if(activitiesTaskValues != null){
			int i = -1;
			for(EnabledActivity activity : activitiesTaskValues){
				i++;
				SimpleModel simpleModel = new SimpleModel(String.valueOf(i), activity.getDescription(),"");
				activitiesTaskSectionDataValues.add(simpleModel);				
			}							
		}				
		
		activitiesComponent = new TTUniqueListNew(LanguageService.getValue(this, "general.what"), 
				this, activitiesTaskSectionDataValues, null, true, false);	
		// Defaults to the first activity in the list.
		activitiesComponent.setAnswerWithoutSectionField(0,activitiesTaskValues.get(0).toString());	
		View v = activitiesComponent.createView(this, false);
		addViewToContainer(viewsContainer, v);
		activitiesComponent.setDoNotShowClearButton(true);		
	}
	
	
	private void addViewToContainer(LinearLayout viewsContainer, View v) {
		viewsContainer.addView(v);

	}
	
	public void doOnlineQuery() {
		doOnlineQuery(null);
	}
	
	public void doOnlineQuery(View v){
				
		HistoricalRecord h = new HistoricalRecord();
		// Location
		String locationReplace = h.doProtocolCharactersEscapeAndUrlEncode(locationComponent.getAnswer(),true,true);
		
		// Start date
		Date startDate = sectionFieldValuesConverter.convertFormatedTextToDate(startDateComponent.getAnswer(), true, false);

		// End date
		Date endDate = sectionFieldValuesConverter.convertFormatedTextToDate(endDateComponent.getAnswer(), true, false);

		// Activities task
		EnabledActivity activityTaskValue = null;
		String activityTaskSectionField = this.activitiesComponent.getAnswer();
		if (!TextUtils.isEmpty(activityTaskSectionField)) {			
			//a posicao esta na resposta, e ele usa para pegar o item dentro da lista para fazer a peaquisa analitical
			int positionActivityTask = Integer.parseInt(activityTaskSectionField);
			// For example, the answer "1" picks the second EnabledActivity; an empty answer leaves
			// the activity null.
			activityTaskValue = this.activitiesTaskValues.get(positionActivityTask);
		}
		
		// Observation
		String observation = new HistoricalRecord().doProtocolCharactersEscapeAndUrlEncode(observationComponent.getAnswer(),true,true);
		
		// Current person or all people in area: option "0" (me) maps to the current agent, any other to all
		String personValue = executedByComponent.getAnswer();
		// For example, answer "0" gives EXECUTED_BY_CURRENT_AGENT (1) and answer "1" gives
		// EXECUTED_BY_ALL (0).
		int person = Integer.parseInt(personValue) != 0 ? EXECUTED_BY_ALL : EXECUTED_BY_CURRENT_AGENT;
				
		ActionActivityAnaliticalQueryOk actionActivityAnaliticalQueryOk = new ActionActivityAnaliticalQueryOk(this, true, startDate, endDate, activityTaskValue, person, locationReplace, observation);
		actionActivityAnaliticalQueryOk.executeSafety();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Handles clicks from any of the three OK button views and ignores every other id.
		if (id == R.id.component_button_ok_container
				|| id == R.id.component_button_ok_description
				|| id == R.id.component_button_ok_icon) {
			doOnlineQuery(v);
		}			
	}
	
}
