/*
 * Lists the items of a query result received through the launching intent, and opens the tapped
 * item's result in a web view. onCreateBusiness builds the screen, reads the result from the
 * intent extra and binds its items to the list through an adapter held in a field. onItemClick
 * then reads the item back from that same adapter by position and hands it to an action that
 * displays it.
 */
package com.cyvavik.umovandroid.view.onlinequery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionShowAnaliticalQueryResultOnWebView;
import com.cyvavik.umovandroid.adapter.ListItemOnlineQueryListAdapterNew;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActivityOnlineQueryListNew extends TTActionBarActivity implements AdapterView.OnItemClickListener {

	private ListItemOnlineQueryListAdapterNew listItemOnlineQueryListAdapter;
	/**
	 * The launching code must put a ResultTypeOnlineQuery under this key, because onCreateBusiness
	 * reads the list items from it.
	 */
	public static final String ID_EXTRA_RESULT_TYPE_ONLINE_QUERY = "ID_EXTRA_RESULT_TYPE_ONLINE_QUERY";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {

		setContentView(R.layout.activity_online_query_list);

		setActionBarBackButton(LanguageService.getValue(this, "menu.queries"), new ActionBack(this));

		((TextView) findViewById(R.id.onlineQueryHeader)).setText(LanguageService.getValue(this,
				"onlineQuery.title"));

		ListView listView = (ListView) findViewById(R.id.onlineQueryList);
		// Row taps are routed to onItemClick below, which this activity implements.
		listView.setOnItemClickListener(this);

		// The extra is required: without it this is null and the getItems() call below throws.
		ResultTypeOnlineQuery resultTypeOnlineQuery = (ResultTypeOnlineQuery) this.getIntent().getSerializableExtra(
				ID_EXTRA_RESULT_TYPE_ONLINE_QUERY);

		// Kept in a field so that onItemClick can map a tapped position back to its item.
		listItemOnlineQueryListAdapter = new ListItemOnlineQueryListAdapterNew(this, resultTypeOnlineQuery.getItems());

		listView.setAdapter(listItemOnlineQueryListAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the adapter's item list, so this is the tapped row's item. The cast
		// relies on the adapter holding only ListItemOnlineQuery objects.
		ListItemOnlineQuery data = (ListItemOnlineQuery) listItemOnlineQueryListAdapter.getItem(position);

		ActionShowAnaliticalQueryResultOnWebView actionShowAnaliticalQueryResultOnWebView;
		actionShowAnaliticalQueryResultOnWebView = new ActionShowAnaliticalQueryResultOnWebView(this, data);
		actionShowAnaliticalQueryResultOnWebView.execute();

	}

}
