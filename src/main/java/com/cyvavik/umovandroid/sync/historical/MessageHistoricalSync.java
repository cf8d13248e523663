/*
 * Writes one MENSAGEM record for each stored message not yet flagged as sent, and collects the ids
 * of those messages. HistoricalManager passes the ids to updateMessageHistoricalToAlreadySend
 * instead of deleting them. The rows therefore stay stored, and the isSend check here is what
 * keeps flagged rows out of the payload.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.MessageHistorical;
import com.cyvavik.umovandroid.service.MessageHistoricalService;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoricalSync extends EntityHistoricalDataGenerator {

    private static final String MESSAGE_HISTORICAL = "MENSAGEM";

    public final MessageHistoricalService messageHistoricalService;

    public final ArrayList<Long> messageHistoricalIds;

    public MessageHistoricalSync(StringBuilder stringBuilder, Context context) {
        super(MESSAGE_HISTORICAL, stringBuilder);
        messageHistoricalService = new MessageHistoricalService(context);
        messageHistoricalIds = new ArrayList<>();
    }

    @Override
    public void generateRecordsData() {
        for (MessageHistorical messageHistorical : messageHistoricalService.retrieveAll().getQueryResult()) {
            // Already-sent messages are skipped before any record or id is made, so they appear in
            // neither.
            if(messageHistorical.isSend()) continue;

            HistoricalRecord record = new HistoricalRecord();
            // All six fields, the message text included, go through plain addField without
            // protocol escaping, in this fixed order.
            record.addField(messageHistorical.getId());
            record.addField(messageHistorical.getMessage());
            record.addField(messageHistorical.getAgentId());
            record.addField(messageHistorical.getDateAndTimeSend());
            record.addField(messageHistorical.getMessageOriginId());

            record.addField(messageHistorical.getSyncCounter());

            addRecord(record);
            
            messageHistoricalIds.add(messageHistorical.getId());
        }
    }

    /**
     * The list is filled only by generateRecordsData and is returned as is, not copied.
     */
    public List<Long> getMessageHistoricalsIdsToBeDeletedAfterSent(){
        return messageHistoricalIds;
    }


}
