package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.EnabledActivityService;

/**
 * The activities that the server enables for the agent: activity id, description, removed flag.
 * They are the choices of a new task's activities (activities source 4) and of the analytical
 * query's activity filter.
 */
public class EnabledActivityExtractor extends EntityExtractor {

	private final EnabledActivityService enabledActivityService;

	public EnabledActivityExtractor(final Context context) {
		this.enabledActivityService = new EnabledActivityService(context);
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		EnabledActivity enabledActivity = new EnabledActivity();
		enabledActivity.setId(recordData.getNextLong());
		enabledActivity.setDescription(recordData.getNextString());

		if (recordData.getNextBooleanAs1Or0()) {
			super.addIdToBeDeleted(enabledActivity.getId());
		} else {
			enabledActivityService.createOrUpdate(enabledActivity);
		}
	}

	@Override
	public CrudService getService() {
		return enabledActivityService;
	}
}
