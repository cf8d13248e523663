/*
 * Writes at most one TROCASENHA record, holding the current and the new password, each escaped and
 * URL-encoded, and only when the service reports a pending historical. With no historical, no
 * record is added, so the base class writes neither the entity header nor the '*' terminator.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.ChangePasswordHistoricalService;

public class ChangePasswordHistoricalSync extends EntityHistoricalDataGenerator {

    public final ChangePasswordHistoricalService changePasswordHistoricalService;

    public ChangePasswordHistoricalSync(StringBuilder builder, Context context) {
        super("TROCASENHA", builder);

        this.changePasswordHistoricalService = new ChangePasswordHistoricalService(context);
    }

    @Override
    public void generateRecordsData() {
        if (changePasswordHistoricalService.hasHistorical()) {
            HistoricalRecord historicalRecord = new HistoricalRecord();

            historicalRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(changePasswordHistoricalService.getCurrentPassword());
            historicalRecord.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(changePasswordHistoricalService.getNewPassword());

            addRecord(historicalRecord);
        }
    }

}
