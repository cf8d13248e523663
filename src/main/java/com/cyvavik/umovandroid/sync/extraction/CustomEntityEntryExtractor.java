/*
 * Syncs CustomEntityEntry records and matches entries the device created itself to the ids the
 * server later assigns them. onExtractBegin loads three things: the stored ids, a map from
 * customEntityId_alternativeId keys to device-created ids, and an empty list of pending id swaps.
 * extractRecord queues deletions or calls createOrUpdate, which updates, creates, or records a
 * swap for a device-made entry. onExtractEnd applies the swaps, lets the base class finish, then
 * removes the custom field values of deleted entries.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CustomEntityEntryExtractor extends EntityExtractor {

    private final CustomEntityEntryService customEntityEntryService;
    private final CustomFieldValueService customFieldValueService;
    private HashSet<Long> ids;
    /**
     * Maps keys built by createKey to the id the device gave each entry.
     */
    private HashMap<String, Long> uniqueKeysAndIdsFromNegativeIds;
    /**
     * Holds pending device-to-server id swaps; createOrUpdate fills the list and beforeExtractEnd
     * applies it.
     */
    private List<CustomEntityEntryFromMobileToServer> customEntityEntriesFromMobileToServer;

    public CustomEntityEntryExtractor(final Context context) {
        this.customEntityEntryService = new CustomEntityEntryService(context);
        this.customFieldValueService = new CustomFieldValueService(context);
    }

    /**
     * Runs after super.onExtractEnd. It removes the CUSTOM_ENTITY custom field values whose record
     * ids were queued for deletion, and is skipped when none were queued.
     */
    private void afterExtractEnd() {
        if (super.getIdsToBeDeleted().size() > 0){
            this.customFieldValueService.deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType.CUSTOM_ENTITY, super.getIdsToBeDeleted());
        }
    }

    private void beforeExtractEnd() {
        for (CustomEntityEntryFromMobileToServer customEntityEntryFromMobileToServer : customEntityEntriesFromMobileToServer) {
            customFieldValueService.updateRecordIdFromMobileToServer(customEntityEntryFromMobileToServer);
            customEntityEntryService.updateRecordIdFromMobileToServer(customEntityEntryFromMobileToServer);
        }
    }

    /**
     * Example: customEntityId 7 and alternativeId "A1" give "7_A1". A null alternativeId would
     * give "7_null", which recordAlreadyCreatedByMobile avoids by checking for an empty value
     * first.
     */
    private String createKey(CustomEntityEntry customEntityEntry) {
        return customEntityEntry.getCustomEntityId() + "_" + customEntityEntry.getAlternativeId();
    }

    private void createOrUpdate(CustomEntityEntry customEntityEntry) {
        if (ids.contains(customEntityEntry.getId())) {
            customEntityEntryService.update(customEntityEntry);
        } else {
            // The id is added so that a repeat of it later in the same extraction is updated
            // rather than handled here again.
            ids.add(customEntityEntry.getId());

            //verifica se existe um customEntryId criado  pelo aplicativo
            //caso exista, atualiza o customEntryId com o id criado pelo servidor
            if (recordAlreadyCreatedByMobile(customEntityEntry)) {
                Long idCreatedByMobile = uniqueKeysAndIdsFromNegativeIds.get(createKey(customEntityEntry));
                // If the key maps to null, this record gets neither a swap nor a create.
                if (idCreatedByMobile != null) {///garante que ta tudo certo
                    // Instead of creating a second row, the server id and description are queued
                    // to replace the device id when extraction ends.
                    CustomEntityEntryFromMobileToServer customEntityEntryFromMobileToServer = new CustomEntityEntryFromMobileToServer();
                    customEntityEntryFromMobileToServer.setIdCreatedByMobile(idCreatedByMobile);
                    customEntityEntryFromMobileToServer.setIdCreatedByServer(customEntityEntry.getId());
                    customEntityEntryFromMobileToServer.setDescription(customEntityEntry.getDescription());
                    customEntityEntriesFromMobileToServer.add(customEntityEntryFromMobileToServer);
                }
            } else  //caso não exista no aplicativo, insere
                customEntityEntryService.create(customEntityEntry);
        }
    }

    private boolean recordAlreadyCreatedByMobile(CustomEntityEntry customEntityEntry) {
        // An entry without an alternative id cannot match a device-made entry, so it is created.
        if (TextUtils.isEmpty(customEntityEntry.getAlternativeId())) {
            return false;
        } else {
            return uniqueKeysAndIdsFromNegativeIds.containsKey(createKey(customEntityEntry));
        }
    }

    @Override
    public CrudService getService() {
        return customEntityEntryService;
    }

    @Override
    public void onExtractBegin() {
        this.ids = customEntityEntryService.retrieveAllIds();
        this.uniqueKeysAndIdsFromNegativeIds = customEntityEntryService.getUniqueKeysAndIdsFromNegativeIds();
        this.customEntityEntriesFromMobileToServer = new ArrayList<>();
    }

    @Override
    public void extractRecord(RecordData record) {
        CustomEntityEntry customEntityEntry = new CustomEntityEntry();
        long idCustomEntity = record.getNextLong();
        customEntityEntry.setCustomEntityId(idCustomEntity);
        long id = record.getNextLong();
        customEntityEntry.setId(id);
        customEntityEntry.setDescription(record.getNextString());
        customEntityEntry.setAlternativeId(record.getNextString());
        // The fifth column is read past without being stored.
        record.skip();
        boolean delete = record.getNextBooleanAs1Or0();
        customEntityEntry.setDelete(delete);

        if (customEntityEntry.isDelete()) {
            super.addIdToBeDeleted(customEntityEntry.getId());
        } else {
            createOrUpdate(customEntityEntry);
        }
    }

    @Override
    public void onExtractEnd() {
        // Swaps are applied before the base class finishes, and custom field values of deleted
        // entries are removed after it.
        beforeExtractEnd();
        super.onExtractEnd();
        afterExtractEnd();
    }

    /**
     * Carries one device id, the server id replacing it, and the entry description to both
     * services in beforeExtractEnd.
     */
    public static class CustomEntityEntryFromMobileToServer {
        private long idCreatedByMobile;
        private long idCreatedByServer;
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getIdCreatedByMobile() {
            return idCreatedByMobile;
        }

        public void setIdCreatedByMobile(long idCreatedByMobile) {
            this.idCreatedByMobile = idCreatedByMobile;
        }

        public long getIdCreatedByServer() {
            return idCreatedByServer;
        }

        public void setIdCreatedByServer(long idCreatedByServer) {
            this.idCreatedByServer = idCreatedByServer;
        }
    }

}
