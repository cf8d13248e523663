/*
 * Mirrors incoming dashboard records into the local store. onExtractBegin loads the stored IDs,
 * which must happen before extractRecord. Each record is then created, updated or queued for
 * deletion at onExtractEnd.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Dashboard;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.DashboardService;

import java.util.HashSet;

public class DashboardExtractor extends EntityExtractor {

	private DashboardService dashboardService;
	private HashSet<Long> ids;

	public DashboardExtractor(final Context context) {
		dashboardService = new DashboardService(context);
	}

	private void createOrUpdate(final Dashboard dashboard) {
		// Adding new IDs to the set means a dashboard repeated in the same pass is updated rather
		// than inserted twice.
		if (ids.contains(dashboard.getId())) {
			dashboardService.update(dashboard);
		} else {
			ids.add(dashboard.getId());
			dashboardService.create(dashboard);
		}
	}

	@Override
	public void extractRecord(final RecordData recordData) {

		Dashboard dashboard = new Dashboard();

		// Fields arrive as ID, description, type, URL and removed flag, and must be read in that
		// order.
		dashboard.setId(recordData.getNextLong());

		dashboard.setDescription(recordData.getNextString());

		dashboard.setType(recordData.getNextInt());

		dashboard.setUrl(recordData.getNextString());

		boolean isRemoved = recordData.getNextBooleanAs1Or0();

		if (isRemoved) {
			super.addIdToBeDeleted(dashboard.getId());
		} else {
			createOrUpdate(dashboard);
		}

	}

	@Override
	public CrudService getService() {
		return dashboardService;
	}

	@Override
	public void onExtractBegin() {
		ids = dashboardService.retrieveAllIds();
	}
}
