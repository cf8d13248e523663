/*
 * Maps each synchronization record to a Message and stores it through MessageService, updating
 * when its id is already known and creating it otherwise. onExtractBegin has to run first to load
 * the stored ids; these records carry no deletion flag, so every record read is saved.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.MessageService;

import java.util.HashSet;

public class MessageExtractor extends EntityExtractor {

    private MessageService MessageService;
    private HashSet<Long> ids;

    public MessageExtractor(Context ctx) {
        this.MessageService = new MessageService(ctx);
    }

    private void createOrUpdate(Message message) {
        if (this.ids.contains(message.getId())) {
            this.MessageService.update(message);
        } else {
            // Recording the new id keeps a repeated id later in the same batch from being created
            // twice.
            this.ids.add(message.getId());
            this.MessageService.create(message);
        }
    }

    @Override
    public void extractRecord(RecordData record) {
        Message message = new Message();
        message.setId(record.getNextLong());
        message.setMessage(record.getNextString());
        message.setSenderAgentId(record.getNextLong());
        message.setSenderAgent(record.getNextString());
        // Boolean fields count as true only when the text is exactly "1"; any other value,
        // including an empty field, reads as false.
        message.setAlreadyRead(record.getNextBooleanAs1Or0());
        message.setDateAndHourSend(record.getNextString());
        message.setNotCanReply(record.getNextBooleanAs1Or0());
        this.createOrUpdate(message);
    }

    @Override
    public CrudService getService() {
        return this.MessageService;
    }


    @Override
    public void onExtractBegin() {
        this.ids = this.MessageService.retrieveAllIds();
    }
}
