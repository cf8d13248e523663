package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Evento disparado após a finalização da tarefa (id 100); envia os históricos prontos para envio.
 */
public class EcaPlatformEventAfterFinalizeTask extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 100;

    public EcaPlatformEventAfterFinalizeTask(EcaFlowBehavior flowBehavior) {
        super(EVENT_PLATFORM_ID, flowBehavior);
    }
}
