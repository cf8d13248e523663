package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Evento disparado ao iniciar a execução de uma atividade; só vale para a atividade do evento.
 */
public class EcaPlatformEventAfterStartActivity extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 2;

    public EcaPlatformEventAfterStartActivity(EcaFlowBehavior flowBehavior) {
        super(EVENT_PLATFORM_ID, flowBehavior);
        setUseActivityTaskToExecute(true);
    }
}
