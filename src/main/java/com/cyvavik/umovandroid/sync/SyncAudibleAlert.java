package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SoundPlayerService;
import com.cyvavik.umovandroid.util.UMovUtils;

public class SyncAudibleAlert {

    public final Context context;
    public final String text;

    public SyncAudibleAlert(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * Beeps only when the text contains the localized new-tasks message. contains is used because
     * the message ends with a count. The 500 ms sleep happens on every call, sound or not.
     */
    public void executeAudibleAlert(){
        String message = LanguageService.getValue(context, "message.sync.newTasks");

        //sequencia de letras que contem a determinada mensagem, pois no final tera um numero simbolizando a quantidade
        if (text != null && text.contains(message)) {

            new SoundPlayerService(context, R.raw.beep).playSound();

        }

        // Evita o travamento da tela
        UMovUtils.sleep(500L);
    }

}
