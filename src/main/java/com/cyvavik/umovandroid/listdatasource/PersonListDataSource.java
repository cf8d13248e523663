/*
 * Uses the central id of the current agent as the record id; it needs no task manager, so the
 * superclass is given none.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.service.AgentService;

public class PersonListDataSource extends DefaultEntitiesListDataSource {

    public PersonListDataSource(Context context) {
        super(context, null);
    }

    @Override
    public long getRecordId(){
        AgentService agentService = new AgentService(this.getContext());

        return agentService.getCurrentAgent().getCentralId();
    }
}
