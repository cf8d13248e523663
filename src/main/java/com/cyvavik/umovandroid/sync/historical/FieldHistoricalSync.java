package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.SystemParametersService;

import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes field historicals as HISTORICOPESQUISAITEM records, fetching them page by page from the
 * service and queuing each id for getFieldHistoricalsIdsToBeDeletedAfterSent. Media answers send
 * the empty-media URL from the system parameters instead of their value. The last column depends
 * on whether the section allows repeated executions of the same item.
 */
public class FieldHistoricalSync extends EntityHistoricalDataGenerator {

    public final FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService;
    public final SystemParameters systemParameters;
    public final ArrayList fieldHistoricalIdsToBeDeleted;

    public FieldHistoricalSync(StringBuilder builder, Context context) {
        super("HISTORICOPESQUISAITEM", builder);

        this.fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(context);
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.fieldHistoricalIdsToBeDeleted = new ArrayList();
    }

    /**
     * Media answers are sent as the configured empty-media URL; every other answer sends its
     * stored value.
     */
    private String getValue(FieldHistorical fieldHistorical) {
        if (fieldHistorical.isMediaAnswer()) {
            return systemParameters.getUrlEmptyMedia();
        } else {
            return fieldHistorical.getValue();
        }
    }

    public void addFieldHistoricalToRecords(FieldHistorical fieldHistorical) {

        HistoricalRecord record = new HistoricalRecord();

        record.addField(fieldHistorical.getId());
        record.addField(fieldHistorical.getActivityHistoricalId());
        record.addField(fieldHistorical.getSectionId());
        record.addField(fieldHistorical.getFieldId());
        record.addField(fieldHistorical.getItemId());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(getValue(fieldHistorical));
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getExternalValue());
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(fieldHistorical.getMediaIdentifier());
        record.addField(fieldHistorical.isMustSaveHistorical() ? 1 : 0);
        // The JSON value goes through the JSON-specific escaping and encoding, unlike the plain
        // text columns above it.
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncodeForJson(fieldHistorical.getJsonValue());
        record.addField(fieldHistorical.getSyncCounter());

        // Sections that allow multiple executions of the same item send the duplicate-grouping
        // value, and other sections send the item's insert or update time, so the record keeps the
        // same number of columns either way.
        if(fieldHistorical.isSectionAllowsMultipleSameItemExecutions()){
            record.addField(fieldHistorical.getGroupingDuplicateItem());
        } else {
            record.addField(fieldHistorical.getDateTimeOnInsertOrUpdateItem());
        }
        addRecord(record);
    }

    @Override
    public void generateRecordsData() {
        // A new, empty FieldHistorical is the cursor for the first page.
        FieldHistorical lastFabricatedHistoricalReceivedFromCentral = new FieldHistorical();
        List<FieldHistorical> queryResult = fieldHistoricalReadyToBeSentService.retrieveFromLastFieldHistoricalId(lastFabricatedHistoricalReceivedFromCentral).getQueryResult();

        // Pages through the historicals, each query continuing after the last one of the previous page
        while (!queryResult.isEmpty()) {
            for (FieldHistorical fieldHistorical : queryResult) {
                addFieldHistoricalToRecords(fieldHistorical);
                Long id = fieldHistorical.getId();
                // Ids accumulate in the same order the records are written.
                fieldHistoricalIdsToBeDeleted.add(id);
            }
            // The last item of the page becomes the next cursor, and the loop stops on an empty
            // page. For example, pages of 3, 3 and 0 items run three queries. The service must
            // return only items after the cursor for the loop to end.
            queryResult = fieldHistoricalReadyToBeSentService.retrieveFromLastFieldHistoricalId(queryResult.get(queryResult.size() - 1)).getQueryResult();
        }
    }

    public List<Long> getFieldHistoricalsIdsToBeDeletedAfterSent() {
        return fieldHistoricalIdsToBeDeleted;
    }

}
