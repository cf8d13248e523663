package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Evento disparado após o login bem sucedido.
 */
public class EcaPlatformEventAfterLogin extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 1;

    public EcaPlatformEventAfterLogin(EcaFlowBehavior flowBehavior) {
        super(EVENT_PLATFORM_ID, flowBehavior);
    }
}
