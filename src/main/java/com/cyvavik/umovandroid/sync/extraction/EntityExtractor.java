/*
 * Base for record extractors: subclasses parse each record and may queue IDs to delete.
 * onExtractEnd then removes the queued IDs through the subclass's service in one call.
 */
package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.Set;

public abstract class EntityExtractor {

	private Set<Long> idsToBeDeleted;

	public EntityExtractor() {
		idsToBeDeleted = new HashSet<>();
	}

	public abstract void extractRecord(RecordData recordData);

	public void addIdToBeDeleted(final long id) {
		idsToBeDeleted.add(id);
	}

	public Set<Long> getIdsToBeDeleted() {
		return idsToBeDeleted;
	}

	/**
	 * The null default makes onExtractEnd skip deletion for extractors without a store.
	 */
	public CrudService getService() {
		return null;
	}

	public void onExtractBegin() {
	}

	/**
	 * Subclasses that override this must call super, or queued deletions are never applied.
	 */
	public void onExtractEnd() {
		CrudService service = getService();
		if (idsToBeDeleted.size() > 0 && service != null) {
			service.deleteIn(idsToBeDeleted);
		}
	}
}
