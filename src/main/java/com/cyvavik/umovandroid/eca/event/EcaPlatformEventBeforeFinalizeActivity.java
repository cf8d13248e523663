package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Evento disparado antes de finalizar uma atividade (id 101): finaliza mesmo quando uma ação falha.
 */
public class EcaPlatformEventBeforeFinalizeActivity extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 101;

    public EcaPlatformEventBeforeFinalizeActivity(EcaFlowBehavior flowBehavior) {
        super(EVENT_PLATFORM_ID, flowBehavior);
        setUseActivityTaskToExecute(true);
    }
}
