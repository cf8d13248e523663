package com.cyvavik.umovandroid.eca.event;

/**
 * Evento do botão de conector de um campo. Não tem comportamento de fluxo: o resultado é aplicado
 * aos campos da seção atual.
 */
public class EcaByFieldPlatformEvent extends EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public static final int EVENT_PLATFORM_ID = 4;

    public EcaByFieldPlatformEvent() {
        super(EVENT_PLATFORM_ID, null);
    }
}
