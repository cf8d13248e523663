/*
 * Reads each sync record into a feature toggle, first its id and then its removed flag. A set flag
 * queues the id for deletion through the base extractor. Otherwise the toggle is created only if
 * its id is not already in ids. onExtractBegin fills ids from the service, so it must run before
 * the first extractRecord.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.HashSet;

/**
 * A feature toggle row per record: feature id, removed flag. ExtractionService renews the toggle
 * cache after a successful sync.
 */
public class FeatureToggleExtractor extends EntityExtractor {

	private FeatureToggleService featureToggleService;
	/**
	 * Holds the stored ids plus those created in this batch; add returns false for a repeat, so id
	 * 7 arriving twice creates one row.
	 */
	private HashSet<Long> ids;

	public FeatureToggleExtractor(final Context context) {
		featureToggleService = new FeatureToggleService(context);
	}

	@Override
	public void extractRecord(final RecordData recordData) {
		FeatureToggle featureToggle = new FeatureToggle();
		featureToggle.setFeatureId(recordData.getNextLong());

		if (recordData.getNextBooleanAs1Or0()) {
			super.addIdToBeDeleted(featureToggle.getFeatureId());
		} else if (ids.add(featureToggle.getFeatureId())) {
			featureToggleService.create(featureToggle);
		}
	}

	@Override
	public CrudService getService() {
		return featureToggleService;
	}

	@Override
	public void onExtractBegin() {
		ids = featureToggleService.retrieveAllFeatureIds();
	}
}
