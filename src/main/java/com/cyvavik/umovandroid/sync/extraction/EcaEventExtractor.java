package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.eca.EcaEventService;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of the connector rules (PLATFORMEVENT table): event id, description, platform event id,
 * execution type, show message (1 or 0), numeric complement. The events that the server no longer
 * sends are deleted at the end, with their actions.
 */
public class EcaEventExtractor extends EntityExtractor {

    private final EcaEventService ecaEventService;
    private final List<Long> receivedIds = new ArrayList<>();

    public EcaEventExtractor(Context context) {
        ecaEventService = new EcaEventService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        EcaEvent ecaEvent = new EcaEvent();
        ecaEvent.setId(recordData.getNextLong());
        ecaEvent.setDescription(recordData.getNextString());
        ecaEvent.setEventPlatformId(recordData.getNextLong());
        ecaEvent.setExecutionType(recordData.getNextInt());
        ecaEvent.setShowMessage(recordData.getNextBooleanAs1Or0());
        ecaEvent.setNumericComplement1(recordData.getNextInt(0));
        ecaEventService.createOrUpdate(ecaEvent);
        receivedIds.add(ecaEvent.getId());
    }

    @Override
    public void onExtractEnd() {
        super.onExtractEnd();
        ecaEventService.deleteOthersEcaEvents(receivedIds);
    }
}
