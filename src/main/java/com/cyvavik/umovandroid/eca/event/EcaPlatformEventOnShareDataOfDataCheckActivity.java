package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Evento disparado ao compartilhar (imprimir) os dados da conferência de uma atividade.
 */
public class EcaPlatformEventOnShareDataOfDataCheckActivity extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 3;

    public EcaPlatformEventOnShareDataOfDataCheckActivity(EcaFlowBehavior flowBehavior) {
        super(EVENT_PLATFORM_ID, flowBehavior);
        setUseActivityTaskToExecute(true);
    }
}
