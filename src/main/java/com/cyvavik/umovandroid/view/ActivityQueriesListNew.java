/*
 * Lists queries through QueryListAdapter and starts one of two actions depending on the tapped
 * row. The custom field list it forwards comes from the launching intent.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionShowAnalyticalQuery;
import com.cyvavik.umovandroid.action.ActionViewCustomField;
import com.cyvavik.umovandroid.adapter.QueryListAdapter;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivityQueriesListNew extends TTActionBarActivity implements AdapterView.OnItemClickListener
{
	private List<CustomFieldImpl> customFields;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_queries);
        
        setBackAction(LanguageService.getValue(this, "menu.queries"), new ActionBack(this));
        
        ListView listViewQueries = (ListView) findViewById(R.id.listViewQueries);
        listViewQueries.setOnItemClickListener(this);
        listViewQueries.setAdapter(new QueryListAdapter(this));

        // The extra is cast unchecked; if it is absent, customFields stays null and is passed on
        // as it is.
        @SuppressWarnings("unchecked")
        List<CustomFieldImpl> tmp = (List<CustomFieldImpl>)getIntent().getSerializableExtra("customFields");
        customFields = tmp;
    }

  @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	// Row 0 opens the analytical query and row 1 the custom field view; any other position does
	// nothing.
	if (i == 0)
	    new ActionShowAnalyticalQuery(this).execute();
	else if (i == 1)
	    new ActionViewCustomField(this, customFields).executeSafety();
    }
}
