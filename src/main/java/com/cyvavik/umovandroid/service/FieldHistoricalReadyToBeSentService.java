/*
 * Thin service over FieldHistoricalReadyToBeSentDAO for field historicals queued to be sent. It
 * deletes them by activity historical or once sent, checks whether any remain, and reads them for
 * a section or a conference view. Most methods pass their arguments straight to the DAO. Two
 * reshape the result: one groups rows into a nested map through FieldHistoricalService, and one
 * reduces a query to its first row.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;

import java.util.List;
import java.util.Map;

public class FieldHistoricalReadyToBeSentService extends CrudService<FieldHistorical> {

    public final FieldHistoricalReadyToBeSentDAO readyToBeSentDao;

    public FieldHistoricalReadyToBeSentService(final Context context) {
        super(new FieldHistoricalReadyToBeSentDAO(context));

        // Typed handle to the same DAO given to super, used by every method below.
        readyToBeSentDao = (FieldHistoricalReadyToBeSentDAO) getDAO();

    }

    public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
        return readyToBeSentDao.deleteByActivityHistorical(activityHistoricalId);
    }

    public DataResult<FieldHistorical> deleteSentHistoricals(List<Long> fieldIdList) {
        return readyToBeSentDao.deleteSentHistoricals(fieldIdList);
    }

    public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(final long sectionId, final long duplicatedItemSourceId) {
        return readyToBeSentDao.getDistinctByItemIdAndGroupingDuplicatedId(sectionId, duplicatedItemSourceId);
    }

    /**
     * Grouping is done by FieldHistoricalService.mountStructureOfHistoricals, so the outer String
     * key and inner Long key follow that helper's layout, and ready-to-be-sent rows come back in
     * the same shape it gives other historicals.
     */
    public Map<String, Map<Long, FieldHistorical>> retrieveByActivityHistoricalAndSection(final long activityHistoricalId, final long sectionId) {
        DataResult<FieldHistorical> queryResult = readyToBeSentDao.retrieveByActivityHistoricalAndSection(activityHistoricalId,sectionId);
        return FieldHistoricalService.mountStructureOfHistoricals(sectionId, queryResult.getQueryResult());
    }

    public FieldHistorical retrieveCompletedFieldHistoricalReadyToBeSentBySectionIdAndItemIdAndFieldId(final long activityHistoricalId,final  long sectionId, final long itemId, final long duplicatedItemId) {
        final DataResult<FieldHistorical> dataResult = readyToBeSentDao.retrieveBySectionIdItemIdAndFieldId(activityHistoricalId,sectionId, itemId, duplicatedItemId);
        final List<FieldHistorical> fieldHistoricals = dataResult.getQueryResult();
        // Several rows may match, but only the first in the order the DAO returns them is kept. An
        // empty result gives null, so callers must check for null.
        if (fieldHistoricals.isEmpty()) {
            return null;
        } else {
            return fieldHistoricals.get(0);
        }
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsToShowOnConference(final long sectionId, final long duplicatedItemSourceId, final long activityHistoricalId, final long sectionIdTo) {
        return readyToBeSentDao.retrieveFieldHistoricalsToShowOnConference(sectionId, duplicatedItemSourceId, activityHistoricalId, sectionIdTo);
    }

    public DataResult<FieldHistorical> retrieveFromLastFieldHistoricalId(final FieldHistorical fieldHistorical) {
        return readyToBeSentDao.retrieveFromLastFieldHistoricalId(fieldHistorical);
    }

    public boolean thereAreFieldHistoricalsReadyToBeSent(long activityHistoricalId) {
        return readyToBeSentDao.thereAreFieldHistoricals(activityHistoricalId);
    }

}
