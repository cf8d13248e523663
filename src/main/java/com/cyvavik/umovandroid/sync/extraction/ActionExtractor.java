/*
 * Turns each action record into an ActionImpl, reading its fields strictly in column order because
 * each getNext call consumes the next field, and stores it.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.eca.ActionService;

/**
 * Actions of the connector rules (ACTION table): id, event id, connector id, synchronous (1 or 0),
 * action parameter, execution order.
 */
public class ActionExtractor extends EntityExtractor {

    private final ActionService actionService;

    public ActionExtractor(Context context) {
        actionService = new ActionService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ActionImpl action = new ActionImpl();
        action.setId(recordData.getNextLong());
        action.setEventId(recordData.getNextLong());
        action.setConnectorId(recordData.getNextLong());
        // The record holds a synchronous flag, so it is inverted: 1 sets asynchronous to false, 0
        // sets it to true.
        action.setAsynchronous(!recordData.getNextBooleanAs1Or0());
        action.setActionParameter(recordData.getNextString());
        action.setExecutionOrder(recordData.getNextInt());
        actionService.createOrUpdate(action);
    }
}
