package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.view.ActivityQueriesListNew;

import java.util.ArrayList;

/**
 * Side menu entry: opens the queries screen (analytical query and custom fields). Outside a task
 * the custom fields to view are the agent's own, with their values.
 */
public class ActionActivityMenuQueries extends LinkedAction {

	public ActionActivityMenuQueries(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void doAction() {
		CustomFieldService customFieldService = new CustomFieldService(getActivity());
		ArrayList<CustomFieldImpl> customFields = new ArrayList<>(customFieldService.getCustomFieldsAllTypesWithValues(
				customFieldService.retrieveAgentCustomFields().getQueryResult(), false));

		Intent intent = new Intent(getActivity(), ActivityQueriesListNew.class);
		intent.putExtra("customFields", customFields);
		getResult().setIntent(intent);
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}
