package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Representa os eventos do sistema na qual o eca será disparado.
 *
 */
public abstract class EcaPlatformEvent {

    /** O Id do evento da plataforma. */
    public final int eventId;

    /** Comportamento do fluxo na plataforma. */
    public final EcaFlowBehavior flowBehavior;
    
    public boolean useActivityTaskToExecute;

    /**
     * Construtor padrão.
     *
     * @param eventPlatformId O Id do evento da plataforma.
     * @param flowBehavior Identificador do fluxo como ação de origem.
     */
    public EcaPlatformEvent(int eventPlatformId, EcaFlowBehavior flowBehavior) {

        this.eventId = eventPlatformId;
        this.flowBehavior = flowBehavior;
        this.useActivityTaskToExecute = false;
    }

    /**
     * Getter para o EcaFlowBehavior.
     *
     * @return o EcaFlowBehavior.
     */
    public EcaFlowBehavior getEcaFlowBehavior() {
        return flowBehavior;
    }

    /**
     * Getter para o evento da plataforma.
     *
     * @return O id do evento da plataforma.
     */
    public int getId() {
        return eventId;
    }
    
    /**
     * Indica se o evento da plataforma é o posterior à finalização da tarefa (id 100).
     * 
     * @return true se o id do evento for 100.
     */
    public boolean isPlatformeventAfterFinalizeTask() {
        return getId() == 100;
    }
    
    /**
     * Indica se o evento da plataforma irá utilizar a ActivityTask atual da execução
     * 
     * @return true se utilizar a ActivityTask atual.
     */
    public boolean isUseActivityTaskToExecute() {
        return useActivityTaskToExecute;
    }

    /**
     * Seta se o evento da plataforma irá utilizar a ActivityTask atual da execução
     * 
     * @param useActivityTaskToExecute true para utilizar a ActivityTask atual.
     */
    public void setUseActivityTaskToExecute(boolean useActivityTaskToExecute) {
        this.useActivityTaskToExecute = useActivityTaskToExecute;
    }
}
