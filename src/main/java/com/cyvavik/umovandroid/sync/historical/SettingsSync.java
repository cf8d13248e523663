/*
 * Writes the "CONFIGURACOES" section as one record holding the locale id of the language pending
 * update, read from the UMovApplication instance.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;

/**
 * Classe que cria o histórico de sincronização das configurações do aplicativo
 */
public class SettingsSync extends EntityHistoricalDataGenerator {

    public final Context context;

    public SettingsSync(StringBuilder xmlAndroid, Context context) {
        super("CONFIGURACOES", xmlAndroid);
        this.context = context;
    }

    @Override
    public void generateRecordsData() {
        UMovApplication app = (UMovApplication) context.getApplicationContext();
        HistoricalRecord historicalRecord = new HistoricalRecord();
        // A language to update must be set on the application before this runs. It is set to null
        // right after being read, so each call consumes the pending value.
        String localeId = app.getLanguageToUpdate().getLocaleId();
        app.setLanguageToUpdate(null);
        historicalRecord.addField(localeId);
        addRecord(historicalRecord);
    }
}
