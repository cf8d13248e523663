/*
 * Displays one custom field passed as the serializable extra "customField": its description goes
 * in a text view and its values go in a list through CustomFieldValuesAdapter, with a plain back
 * action.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.adapter.CustomFieldValuesAdapter;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.Arrays;
import java.util.List;

public class ActivityCustomFieldDetailNew extends TTActionBarActivity {

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_custom_field_detail);
		setBackAction(new ActionBack(this));
		
		CustomFieldImpl customField = (CustomFieldImpl)getIntent().getSerializableExtra("customField");
		
		TextView description = (TextView)findViewById(R.id.customFieldDetailDescription);
		description.setText(customField.getDescription());
		
		ListView listViewCustomFieldValues = (ListView)findViewById(R.id.listViewCustomFieldValues);
		
		List<String> generateResultFromCustomFields = generateResultFromCustomFields(customField);

		CustomFieldValuesAdapter adapter = new CustomFieldValuesAdapter(this, generateResultFromCustomFields);
		listViewCustomFieldValues.setAdapter(adapter);
		
	}

	/**
	 * A field whose values list is empty shows its single value instead, so the list always gets
	 * at least one row. For example, no values and a value of "A" give ["A"]. The list from
	 * Arrays.asList has a fixed size and cannot be added to.
	 */
	private List<String> generateResultFromCustomFields(CustomFieldImpl customField) {

		if (customField.getValues().isEmpty()) {
			return Arrays.asList(new String[]{customField.getValue()});
		}

		return customField.getValues();
	}

}
