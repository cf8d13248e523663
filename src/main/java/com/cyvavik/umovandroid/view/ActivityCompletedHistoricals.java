/*
 * Lists completed activity historicals taken from a serialized DataResult in the launching intent.
 * It offers a themed delete menu item that runs ActionActivityCompletedHistoricalsDelete. The
 * adapter and the delete action receive the same list reference. As a result, refreshAdapter
 * redraws whatever that shared list holds when it is called.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityCompletedHistoricalsDelete;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.adapter.CompletedHistoricalsAdapter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivityCompletedHistoricals extends TTActionBarActivity {

    public static final String EXTRA_COMPLETED_HISTORICALS = "com.cyvavik.umovandroid.view.ActivityCompletedHistoricals.EXTRA_COMPLETED_HISTORICALS";

    /**
     * Position of the delete entry within the inflated menu; onPrepareOptionsMenu looks it up by
     * index, so it must match the order in the menu resource.
     */
    private static final int MENU_DELETE_COMPLETED_HISTORICALS = 0;

    private ListView listView;

    private CompletedHistoricalsAdapter completedHistoricalsAdapter;

    private List<ActivityHistorical> activityHistoricals;

    private void createList() {

        Intent intent = getIntent();
        // The extra must be present; a missing DataResult would make the next line fail on null.
        DataResult dataResult = (DataResult) intent.getSerializableExtra(EXTRA_COMPLETED_HISTORICALS);
        this.activityHistoricals = dataResult.getQueryResult();

        // The adapter keeps the same list instance that is later handed to the delete action.
        completedHistoricalsAdapter = new CompletedHistoricalsAdapter(this, this.activityHistoricals);

        listView = findViewById(R.id.activity_completed_historicals_list);
        listView.setAdapter(completedHistoricalsAdapter);
        listView.setOnItemClickListener(getListItemClickListener());
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_completed_historicals);

        setBackAction(new ActionBack(this));

        createList();
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_completed_historicals, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is always given the item first; this method then reports the event as
        // handled for every item.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.deleteCompletedHistoricals) {
            new ActionActivityCompletedHistoricalsDelete(this, activityHistoricals).execute();
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title uses the localized delete text tinted with the theme's primary color.
        menu.getItem(MENU_DELETE_COMPLETED_HISTORICALS)
                .setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "general.delete")));

        // The icon is resolved through a freshly obtained CustomThemeService instead of the
        // inherited field used for the title.
        menu.getItem(MENU_DELETE_COMPLETED_HISTORICALS)
                .setIcon(new ServiceProvider(this).getService(CustomThemeService.class).getDrawableIdByButtonsIconsGroup("icon_trash"));

        return true;
    }

    public void refreshAdapter() {
        // Only notifies the adapter; it does not reload from the intent, so changes must already
        // be in the shared list.
        completedHistoricalsAdapter.notifyDataSetChanged();
    }
}
