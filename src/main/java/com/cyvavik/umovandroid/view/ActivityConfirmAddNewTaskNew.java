/*
 * Builds the screen that confirms a new task for a location passed in by intent, and copies what
 * the user enters onto that location before handing it to the create-task action. onCreateBusiness
 * reads the location and task-type list from the intent and loads system parameters. addComponents
 * then fills the container with start and end date/time widgets, an observation box, filter text
 * boxes and a task-type list, and keeps each widget in a field. On confirm, onConfirmAddNewTasks
 * checks the start date/time and any mandatory inputs. It then writes the filter values, the
 * merged start and end instants, the observation and the chosen type onto the location and runs
 * ActionConfirmAddNewTask.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionConfirmAddNewTask;
import com.cyvavik.umovandroid.component.TTDateNew;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.component.TTTimeNew;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskFieldService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityConfirmAddNewTaskNew extends TTActionBarActivity {

	/**
	 * Intent extra key for the serializable LocationQueryResult; that object is read in
	 * onCreateBusiness and changed in place on confirm.
	 */
	public static final String ID_EXTRA_LOCATION_DETAIL = "com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew" + ".ID_EXTRA_LOCATION_DETAIL";
	/**
	 * Intent extra key for a serializable List of TaskType; showTaskTypes calls isEmpty on it, so
	 * callers must supply a list, even an empty one.
	 */
	public static final String ID_EXTRA_TASK_TYPES = "com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew" + ".ID_EXTRA_TASK_TYPES";

	private TTTextBoxNew observation;
	private TTTextBoxNew filter1;
	private TTTextBoxNew filter2;
	private TTTextBoxNew filter3;

	private TTDateNew startDate;
	private TTTimeNew startTime;
	private TTDateNew endDate;
	private TTTimeNew endTime;

	private LocationQueryResult locationDetail;

	private TTUniqueListNew taskTypesUniqueList;

	/**
	 * Filter fields to show; ids 15, 16 and 17 are tied to filter1, filter2 and filter3 in
	 * showFilters and read back in the same order on confirm.
	 */
	private List<TaskField> filters;

	private TaskField taskFieldObservation;

	private List<TaskType> taskTypes;

	/**
	 * Set only in showTaskTypes when the type list is shown; it stays false otherwise.
	 */
	private boolean taskTypeIsMandatory;

	private SystemParameters systemParameters;

	private SectionFieldValuesConverter sectionFieldValuesConverter;

	@Override
	public boolean mustFinishWhenStartAnotherActivity() {
		return true;
	}

	private void addComponents(LinearLayout linearLayoutContainer) {

		// The current instant is the default for both the start date widget and the start time
		// widget.
		Calendar currentTime = Calendar.getInstance();
		java.util.Date currentDate = currentTime.getTime();
		startDate = new TTDateNew(LanguageService.getValue(this, "general.startDate"), this, true, null);
		startTime = new TTTimeNew("", this, true, null);

		// Unless this parameter disables it, start widgets are prefilled with now; if they are
		// left empty, confirming only shows the start-date message.
		if (!systemParameters.isDisableShowInitialDateWhenCreateNewTask()) {
			startDate.setAnswerWithoutSectionField(currentDate);
			startTime.setAnswerWithoutSectionField(currentDate);
		}

		linearLayoutContainer.addView(startDate.createView(this, false));
		linearLayoutContainer.addView(startTime.createView(this, false));

		// End widgets are always created, even when not added to the layout, so getEndDate and
		// getEndTime can read them; an empty answer there means no end date.
		endDate = new TTDateNew(LanguageService.getValue(this, "general.finishDate"), this, null);
		endTime = new TTTimeNew("", this, null);

		TaskFieldService taskFieldService = new TaskFieldService(this);

		if (this.systemParameters.isShowEndDateInCreateTask()) {

			TaskField taskFieldEndDate = new TaskField();
			// The task field with id 25 supplies the end-date default through
			// getDefaultProvidedEndTaskDate; with no such row the end date stays blank.
			taskFieldEndDate.setFieldId(25);

			taskFieldEndDate = (TaskField) taskFieldService.retrieve(taskFieldEndDate).getFirstElementFromQueryResult();

			if (taskFieldEndDate != null) {

				java.util.Date dateFixed = taskFieldService.getDefaultProvidedEndTaskDate(taskFieldEndDate.getDefaultValue());

				endDate.setAnswerWithoutSectionField(dateFixed);

			}

			TaskField taskFieldEndTime = new TaskField();
			// Same pattern for the end time, using the field with id 26.
			taskFieldEndTime.setFieldId(26);

			taskFieldEndTime = (TaskField) taskFieldService.retrieve(taskFieldEndTime).getFirstElementFromQueryResult();

			if (taskFieldEndTime != null) {

				java.util.Date dateFixed = taskFieldService.getDefaultProvidedEndTaskTime(taskFieldEndTime.getDefaultValue());

				endTime.setAnswerWithoutSectionField(dateFixed);

			}

			linearLayoutContainer.addView(endDate.createView(this, false));
			linearLayoutContainer.addView(endTime.createView(this, false));
		}

		// Kept in a field because confirm re-checks isShowOnView and isMandatory; when it is
		// absent or hidden, observation is never created and stays null.
		taskFieldObservation = new TaskField();
		taskFieldObservation.setFieldId(12);
		taskFieldObservation = (TaskField) taskFieldService.retrieve(taskFieldObservation).getFirstElementFromQueryResult();

		if (taskFieldObservation != null) {

			if (taskFieldObservation.isShowOnView()) {
				observation = new TTTextBoxNew(new Field(true, LanguageService.getValue(this, "task.observation"), true, 500, "A", !taskFieldObservation.isMandatory()), null);
				linearLayoutContainer.addView(observation.createView(this, false));
			}
		}

		// filters must be assigned here, before confirm iterates it.
		filters = taskFieldService.retrieveTaskFiltersWhenVisibileToShowOnView();

		showFilters(filters, linearLayoutContainer);

		showTaskTypes(linearLayoutContainer);

	}

	private void addLocationDetailComponent(LocationQueryResult locationById, LinearLayout linearLayout) {
		// Each '#' becomes a line break and outer whitespace is trimmed, so "A#B " shows as two
		// lines "A" and "B"; the length limit passed next equals this text's length.
		String locationDetails = locationById.getLocationDetails().replace('#', '\n').trim();
		TTTextBoxNew locationDetailsComponent = new TTTextBoxNew(LanguageService.getValue(this, "general.where"), false, locationDetails.length(), "A", null);

		try {

			locationDetailsComponent.setAnswer(locationDetails);

		} catch (FieldManipulationException e) {
			// A failed setAnswer is only logged; the box is still added.
			e.printStackTrace();
		}

		linearLayout.addView(locationDetailsComponent.createView(this, false));
	}

	/**
	 * Returns null when the end date box is empty, otherwise a Calendar parsed with date-only
	 * flags; a null here makes getResultCalendar return null.
	 */
	private Calendar getEndDate() {
		Calendar finishDateSelect = Calendar.getInstance();

		if (!TextUtils.isEmpty(endDate.getAnswer())) {

			java.util.Date date = sectionFieldValuesConverter.convertFormatedTextToDate(endDate.getAnswer(), true, false);
			finishDateSelect.setTime(date);

			return finishDateSelect;

		} else {
			return null;
		}
	}

	/**
	 * Same as getEndDate, but parsed with time-only flags.
	 */
	private Calendar getEndTime() {
		Calendar finishTimeSelect = Calendar.getInstance();
		if (!TextUtils.isEmpty(endTime.getAnswer())) {
			java.util.Date date = sectionFieldValuesConverter.convertFormatedTextToDate(endTime.getAnswer(), false, true);
			finishTimeSelect.setTime(date);
			return finishTimeSelect;
		} else {
			return null;
		}
	}

	/**
	 * Copies year, month and day from the date calendar and hour through millisecond from the time
	 * calendar onto a fresh instance, so a date on day D plus a time of 14:30:00 gives day D at
	 * 14:30:00; either input null gives null.
	 */
	private Calendar getResultCalendar(Calendar calendarDate, Calendar calendarTime) {

		if (calendarDate != null && calendarTime != null) {

			Calendar resultCalendar = Calendar.getInstance();

			resultCalendar.set(Calendar.YEAR, calendarDate.get(Calendar.YEAR));
			resultCalendar.set(Calendar.MONTH, calendarDate.get(Calendar.MONTH));
			resultCalendar.set(Calendar.DAY_OF_MONTH, calendarDate.get(Calendar.DAY_OF_MONTH));
			resultCalendar.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
			resultCalendar.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
			resultCalendar.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND));
			resultCalendar.set(Calendar.MILLISECOND, calendarTime.get(Calendar.MILLISECOND));

			return resultCalendar;

		} else {
			return null;
		}
	}

	private void manageFABConfirmAddNewTask() {
		LinearLayout fabs = (LinearLayout) findViewById(R.id.fabs);
		fabs.setVisibility(View.VISIBLE);

		// The floating button with the check icon is the visible confirm control.
		configureFloatingActionButtonOnView(R.id.confirmCreateNewTask, "icon_check");
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_add_new_task_new);

		// Both extras are read unchecked; a missing location makes addLocationDetailComponent
		// fail.
		locationDetail = (LocationQueryResult) getIntent().getSerializableExtra(ActivityConfirmAddNewTaskNew.ID_EXTRA_LOCATION_DETAIL);
		taskTypes = (List<TaskType>) getIntent().getSerializableExtra(ActivityConfirmAddNewTaskNew.ID_EXTRA_TASK_TYPES);

		LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.activity_confirm_add_new_task_new_container);

		setBackAction(LanguageService.getValue(getActivity(), "listTasks.action.includeTask"), new ActionBack(this));

		SystemParametersService systemParametersService = new SystemParametersService(this);
		// System parameters must be loaded before addComponents, which reads them.
		this.systemParameters = systemParametersService.getSystemParameters();

		addLocationDetailComponent(locationDetail, linearLayoutContainer);

		addComponents(linearLayoutContainer);

		manageFABConfirmAddNewTask();

		// The converter is used only on confirm, so it is created last.
		this.sectionFieldValuesConverter = new SectionFieldValuesConverter();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_confirm_add_new_task_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Handle item selection
		if (item.getItemId() == R.id.menu_activity_confirm_add_new_task_new_ok) {
			onConfirmAddNewTasks();
		}

		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuOK = menu.findItem(R.id.menu_activity_confirm_add_new_task_new_ok);
		// The OK item is always hidden, leaving the floating button as the confirm path.
		menuOK.setVisible(false);

		return true;// must be true or your menu wont show
	}

	private void onConfirmAddNewTasks() {
		// The menu path passes a null view; onConfirmAddNewTasks does not read it.
		onConfirmAddNewTasks(null);
	}

	public void onConfirmAddNewTasks(View view) {

		// Both start widgets must be filled; otherwise only the message in the else branch is
		// shown.
		if (!TextUtils.isEmpty(startDate.getAnswer()) && !TextUtils.isEmpty(startTime.getAnswer())) {

			ArrayList<TaskField> taskFields = new ArrayList<TaskField>();

			// Only ids 15, 16 and 17 are handled; a mandatory one with an empty box shows a
			// message and returns before the location is touched, and other ids are not copied.
			for (TaskField taskField : filters) {

				switch (taskField.getFieldId()) {
					case 15:

						if (taskField.isMandatory() && TextUtils.isEmpty(filter1.getAnswer())) {

							MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.mandatoryFieldsNotFilled), null, false, null).show();
							return;
						}

						taskField.setValue(filter1.getAnswer());

						taskFields.add(taskField);

						break;
					case 16:

						if (taskField.isMandatory() && TextUtils.isEmpty(filter2.getAnswer())) {

							MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.mandatoryFieldsNotFilled), null, false, null).show();
							return;
						}

						taskField.setValue(filter2.getAnswer());

						taskFields.add(taskField);

						break;
					case 17:

						if (taskField.isMandatory() && TextUtils.isEmpty(filter3.getAnswer())) {

							MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.mandatoryFieldsNotFilled), null, false, null).show();
							return;
						}

						taskField.setValue(filter3.getAnswer());

						taskFields.add(taskField);

						break;

				}

			}

			// From here on locationDetail is changed in place, so a later return on the
			// observation check leaves filters and dates already set on it.
			locationDetail.setFilters(taskFields);

			Calendar dateCalendar = Calendar.getInstance();
			// The start date is parsed with date-only flags and the start time below with
			// time-only flags, then merged by getResultCalendar.
			java.util.Date date = sectionFieldValuesConverter.convertFormatedTextToDate(this.startDate.getAnswer(), true, false);
			dateCalendar.setTime(date);

			Calendar timeCaledar = Calendar.getInstance();
			java.util.Date time = sectionFieldValuesConverter.convertFormatedTextToDate(this.startTime.getAnswer(), false, true);
			timeCaledar.setTime(time);

			Calendar startDateCalendar = getResultCalendar(dateCalendar, timeCaledar);

			Calendar finishDateSelect = getEndDate();

			Calendar finishTimeSelect = getEndTime();

			if (!TextUtils.isEmpty(this.endTime.getAnswer())) {

				java.util.Date appointmentFinishTime = sectionFieldValuesConverter.convertFormatedTextToDate(this.endTime.getAnswer(), false, true);
				finishTimeSelect.setTime(appointmentFinishTime);

			}

			// Null when either end box is empty, which clears the end date below.
			Calendar endDateCalendar = getResultCalendar(finishDateSelect, finishTimeSelect);

			// startDateCalendar is non-null because both of its inputs were just built.
			locationDetail.setStartDate(startDateCalendar.getTime());

			if (endDateCalendar != null) {
				locationDetail.setEndDate(endDateCalendar.getTime());
			} else {
				locationDetail.setEndDate(null);
			}

			if (taskFieldObservation != null) {

				if (taskFieldObservation.isShowOnView()) {

					// observation is only non-null when shown, which the enclosing checks ensure.
					if (taskFieldObservation.isMandatory() && TextUtils.isEmpty(observation.getAnswer())) {

						MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.mandatoryFieldsNotFilled), null, false, null).show();
						return;
					}

					locationDetail.setObservation(observation.getAnswer());
				}

			}

			TaskType selectedTaskType = null;

			if (taskTypesUniqueList != null) {

				// The answer is matched case-insensitively against each type's central id as text;
				// the placeholder key "0" matches only a type whose central id is 0, otherwise
				// selectedTaskType stays null.
				String typeAnswer = taskTypesUniqueList.getAnswer();

				for (TaskType type : taskTypes) {

					if (typeAnswer.equalsIgnoreCase(String.valueOf(type.getCentralId()))) {
						selectedTaskType = type;
						break;
					}
				}
			}

			// The selected type may be null; the action receives it together with
			// taskTypeIsMandatory.
			ActionConfirmAddNewTask actionConfirmAddNewTask = new ActionConfirmAddNewTask(this, locationDetail, false, selectedTaskType, taskTypeIsMandatory);

			actionConfirmAddNewTask.execute();

		} else {
			MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, "", getResources().getString(R.string.startDateInCreateTaskShouldInformation), null, false, null).show();
		}

	}

	private void showFilters(List<TaskField> fields, LinearLayout rootLayout) {

		for (TaskField tf : fields) {

			// One text box per filter, labelled with the filter's own label.
			TTTextBoxNew textBox = new TTTextBoxNew(new Field(true, tf.getLabel(), true, 100, "A", !tf.isMandatory()), null);

			// Only ids 15, 16 and 17 keep a reference; other filters are shown but never read
			// back, and a repeated id replaces the earlier reference.
			switch (tf.getFieldId()) {

				case 15:
					filter1 = textBox;
					break;
				case 16:
					filter2 = textBox;
					break;
				case 17:
					filter3 = textBox;
					break;
			}

			try {

				// Prefills the filter's default value; a failure is only logged.
				textBox.setAnswer(tf.getDefaultValue());

			} catch (FieldManipulationException e) {

				e.printStackTrace();
			}

			rootLayout.addView(textBox.createView(this, false));

		}

	}

	private void showTaskTypes(LinearLayout rootLayout) {

		CrudService<TaskField> taskFieldService = new TaskFieldService(this);

		TaskField taskFieldSearch = new TaskField();
		// The task field with id 40 controls whether and how the type list appears.
		taskFieldSearch.setFieldId(40);

		TaskField taskField = (TaskField) taskFieldService.retrieve(taskFieldSearch).getFirstElementFromQueryResult();

		if (taskField != null) {

			// The list appears only when types exist and the field is visible.
			if (!taskTypes.isEmpty() && taskField.isShowOnView()) {

				boolean editable = taskField.isEditable();
				// enabled is the inverse of mandatory, while taskTypeIsMandatory keeps the raw
				// flag for the action.
				boolean enabled = !taskField.isMandatory();
				taskTypeIsMandatory = taskField.isMandatory();

				// Capacity is one more than the type count because of the placeholder entry with
				// key "0".
				ArrayList<SimpleModel> listItems = new ArrayList<SimpleModel>(taskTypes.size() + 1);
				listItems.add(new SimpleModel("0", getString(R.string.select), ""));

				for (TaskType taskType : taskTypes) {

					SimpleModel item = new SimpleModel(String.valueOf(taskType.getCentralId()), taskType.getDescription(), "");

					listItems.add(item);
				}

				taskTypesUniqueList = new TTUniqueListNew(LanguageService.getValue(this, "screen.task.type"), this, listItems, TaskExecutionManager.getInstance(), editable, enabled);

				rootLayout.addView(taskTypesUniqueList.createView(this, false));

				String defaultValue = taskField.getDefaultValue();

				if (!TextUtils.isEmpty(defaultValue)) {

					try {

						// Applies the configured default key; any exception is only logged.
						taskTypesUniqueList.setAnswer(defaultValue);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
