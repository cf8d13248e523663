/*
 * Shows the guides held by GuideExtractor in a list and opens the one the user taps.
 * onCreateBusiness reads the guides, clears them from the extractor and hands the list to the
 * adapter. onItemClick then looks the tapped guide up in that same adapter by its position and
 * runs the select action for it.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityGuideSelect;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.adapter.GuideListAdapterNew;
import com.cyvavik.umovandroid.model.Guide;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.extraction.GuideExtractor;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActivityGuidesNew extends TTActionBarActivity implements AdapterView.OnItemClickListener{

    private GuideListAdapterNew guideListAdapter;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guides);
        setBackAction(LanguageService.getValue(this, "menu.guide"), new ActionBack(this));
        ListView listViewGuide = findViewById(R.id.listViewGuides);
        listViewGuide.setOnItemClickListener(this);

        // The guides are read before clearGuides runs, since the extractor is emptied right after
        // this call.
        List<Guide> guides = GuideExtractor.getGuides();
        GuideExtractor.clearGuides();

        guideListAdapter = new GuideListAdapterNew(this, guides);
        listViewGuide.setAdapter(guideListAdapter);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the same adapter that was set on the ListView, so it indexes the
        // list passed in above.
        Guide guide = (Guide) guideListAdapter.getItem(position);
        new ActionActivityGuideSelect(this, true, guide).executeSafety();
    }
}
