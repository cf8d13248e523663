/*
 * Writes one CONFIRMACAOLEITURAMENSAGEM record per read confirmation returned by retrieveAll, with
 * no filtering. Each record holds the message id, the read time and the sync counter. The
 * confirmation's own id, not its message id, is collected for
 * getConfirmReadMessageIdsToBeDeletedAfterSent.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.ConfirmReadMessage;
import com.cyvavik.umovandroid.service.ConfirmReadMessageService;

import java.util.ArrayList;
import java.util.List;

public class ConfirmReadMessageSync extends EntityHistoricalDataGenerator {

    public final ConfirmReadMessageService confirmReadMessageService;
    /**
     * Raw list of Long ids that grows with each generateRecordsData call.
     */
    public final ArrayList confirmReadMessageIdsToBeDeleted;

    public ConfirmReadMessageSync(StringBuilder builder, Context context) {
        super("CONFIRMACAOLEITURAMENSAGEM", builder);

        this.confirmReadMessageService = new ConfirmReadMessageService(context);
        confirmReadMessageIdsToBeDeleted = new ArrayList();
    }

    @Override
    public void generateRecordsData() {
        HistoricalRecord historicalRecord;
        Long confirmReadMessageId;

        for(ConfirmReadMessage confirmReadMessage : confirmReadMessageService.retrieveAll().getQueryResult()) {

            historicalRecord = new HistoricalRecord();
            historicalRecord.addField(confirmReadMessage.getMessageId());
            historicalRecord.addField(confirmReadMessage.getDateAndTimeRead());
            historicalRecord.addField(confirmReadMessage.getSyncCounter());

            addRecord(historicalRecord);

            confirmReadMessageId = confirmReadMessage.getId();
            confirmReadMessageIdsToBeDeleted.add(confirmReadMessageId);
        }
    }

    public List<Long> getConfirmReadMessageIdsToBeDeletedAfterSent() {
        return confirmReadMessageIdsToBeDeleted;
    }

}
