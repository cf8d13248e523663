/*
 * Lists dashboards and opens the one the user selects. The dashboards arrive as a serializable
 * ArrayList under EXTRA_DASHBOARDS and feed DashboardsListAdapterNew. The activity is itself the
 * list's click listener. onItemClick takes the Dashboard at the tapped position from the adapter
 * and starts ActivityDashboardNew with it as EXTRA_DASHBOARD.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.adapter.DashboardsListAdapterNew;
import com.cyvavik.umovandroid.model.Dashboard;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;

public class ActivityDashboardsNew extends TTActionBarActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_DASHBOARDS = "EXTRA_DASHBOARDS";
    /**
     * Kept as a field because onItemClick reads items back from it after onCreateBusiness has set
     * it.
     */
    private DashboardsListAdapterNew dashboardsListAdapter;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dashboards);

        String dashboardsLabel = LanguageService.getValue(this, "menu.dashboards");
        setBackAction(dashboardsLabel, new ActionBack(ActivityDashboardsNew.this));

        ListView dashboardsListView = findViewById(R.id.listViewDashboards);
        dashboardsListView.setOnItemClickListener(this);

        ArrayList<Dashboard> dashboards = (ArrayList<Dashboard>) getIntent().getSerializableExtra(EXTRA_DASHBOARDS);

        dashboardsListAdapter = new DashboardsListAdapterNew(this, dashboards);
        dashboardsListView.setAdapter(dashboardsListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityDashboardNew.class);

        // The tapped row's position is used directly as the adapter index, and the item is cast to
        // Dashboard before it is passed on.
        Dashboard dashboard = (Dashboard) dashboardsListAdapter.getItem(position);
        intent.putExtra(ActivityDashboardNew.EXTRA_DASHBOARD, dashboard);

        startActivity(intent);
    }

}
