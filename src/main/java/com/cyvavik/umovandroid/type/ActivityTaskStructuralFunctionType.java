/*
 * Lists the structural functions an activity task can carry, each tied to the text identifier used
 * for it. getType and toString both return that identifier, so printing or concatenating a
 * constant yields its code rather than the constant name. The enum has no lookup from an
 * identifier back to a constant.
 */
package com.cyvavik.umovandroid.type;

public enum ActivityTaskStructuralFunctionType {
    CREATION_LOCAL("criacao_local"),
    EXECUTION_TIME_EXCEEDED("execucao_tempo_exced"),
    EXECUTION_RADIUS_ENTER("execucao_raio_entrad"),
    EXECUTION_RADIUS_LEAVE("execucao_raio_saida"),
    EXECUTION_RADIUS_ENTER_WITH_ALERT("execucao_raio_alert"),
    EXECUTION_RADIUS_LEAVE_WITH_ALERT("exe_saidaraio_alert"),
    START_JOURNEY("inicio_jornada"),
    FINISH_JOURNEY("fim_jornada"),
    CHECKIN("checkin"),
    CHECKOUT("checkout"),
    SEND_SMS("envio_sms"),
    PROFILE("profile"),
    PRINT_DPL("impressao_dpl"),
    BYPASS_OTHER_MANDATORY_ACTIVITY_TASK("ignora_obrig_ativ"),
    SEND_WHATSAPP("envio_whatsapp"),
    SEND_WHATSAPP_BUSINESS("envio_whatsapp_bsn"),
    UPDATE_ITEM_SEARA("update_entrega_seara");

    public final String identifier;

    private ActivityTaskStructuralFunctionType(final String identifier) {
        this.identifier = identifier;
    }
    public String getType() {
        return identifier;
    }
    @Override
    public String toString() {
        return getType();
    }
}
