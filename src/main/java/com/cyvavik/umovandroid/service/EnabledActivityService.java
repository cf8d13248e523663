/*
 * CRUD service for enabled activities, backed by EnabledActivityDAO, that adds a list with a
 * leading "all" entry and a lookup of sorted descriptions by id.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.EnabledActivityDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.EnabledActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnabledActivityService extends CrudService<EnabledActivity> {

    public EnabledActivityService(Context context) {
        super(new EnabledActivityDAO(context));
    }

    /**
     * Prepends a marker entry with id -1 and the localized "activeActivities.all" label at index
     * 0. This needs the list from retrieveAll to accept additions.
     */
    public DataResult<EnabledActivity> retrieveAllForAnaliticalQueryList(){
        DataResult<EnabledActivity> dataResult = retrieveAll();
        EnabledActivity all = new EnabledActivity();
        all.setId(-1L);
        all.setDescription(LanguageService.getValue(getContext(), "activeActivities.all"));
        dataResult.getQueryResult().add(0, all);
        return dataResult;
    }

    /**
     * Ids with no stored record are skipped. The descriptions are sorted in natural String order,
     * so the output order does not follow the input ids, and a repeated id yields a repeated
     * description.
     */
    public List<String> getActivitiesDescriptions(List<Long> activitiesIds){
        List<String> result = new ArrayList<>();
        for(Long id : activitiesIds){
            EnabledActivity enabledActivity = (EnabledActivity)retrieveById(id);
            if (enabledActivity != null)
                result.add(enabledActivity.getDescription());
        }
        Collections.sort(result);
        return result;
    }
}
