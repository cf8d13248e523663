/*
 * Syncs CustomEntity records, each holding an id, description, custom fields text, deletion flag
 * and alternative id in that order. Rows flagged for deletion go straight to
 * deleteSelfAndYourDependencies. The rest go to createOrUpdate, which checks the id set that
 * onExtractBegin loads and must therefore follow it.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomEntityService;

import java.util.HashSet;

public class CustomEntityExtractor extends EntityExtractor {

    private CustomEntityService customEntityService;
    private HashSet<Long> ids;

    public CustomEntityExtractor(final Context context) {
        customEntityService = new CustomEntityService(context);
    }

    private void createOrUpdate(CustomEntity customEntity) {
        if (ids.contains(customEntity.getId())) {
            customEntityService.update(customEntity);
        } else {
            // Adding the id means a second row with the same id in this run is updated, not
            // created again.
            ids.add(customEntity.getId());
            customEntityService.create(customEntity);
        }
    }

    @Override
    public CrudService getService() {
        return customEntityService;
    }

    @Override
    public void onExtractBegin() {
        ids = customEntityService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData record) {
        CustomEntity customEntity = new CustomEntity();
        long id = record.getNextLong();
        customEntity.setId(id);
        customEntity.setDescription(record.getNextString());
        customEntity.setCustomFieldsAsString(record.getNextString());
        // The flag comes before the alternative id in the record, so it is read before that
        // column.
        boolean delete = record.getNextBooleanAs1Or0();
        customEntity.setAlternativeId(record.getNextString());


        if (delete) {
            customEntityService.deleteSelfAndYourDependencies(customEntity);
        } else {
            createOrUpdate(customEntity);
        }
    }

    /**
     * Replaces the service for all later calls, including what getService returns.
     */
    public void setMockCustomEntityService(CustomEntityService service) {
        this.customEntityService = service;
    }
}
