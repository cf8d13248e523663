/*
 * Maps the text identifiers of field structural functions to constants. They cover check-in, SMS,
 * profile, label printing, new-task scheduling, journey and rest time intervals, WhatsApp, a data
 * provider parameter and payment. parseByIdentifier is the only lookup, and a field whose
 * identifier matches no constant is treated as having no structural function.
 */
package com.cyvavik.umovandroid.type;

public enum FieldStructuralFunctionsType {
    WITHOUT_STRUCTURAL_FUNCTION(""),
    CHECKIN_START_DATE_STRUCTURAL_FUNCTION("checkin_data_inicio"),
    CHECKIN_START_TIME_STRUCTURAL_FUNCTION("checkin_hora_inicio"),
    SEND_SMS_TO_FIELD_STRUCTURAL_FUNCTION("envio_sms_destinatario"),
    SEND_SMS_BODY_FIELD_STRUCTURAL_FUNCTION("envio_sms_conteudo"),
    PROFILE_NAME_STRUCTURAL_FUNCTION("profile_name"),
    PROFILE_LOGIN_STRUCTURAL_FUNCTION("profile_login"),
    PROFILE_PASSWORD_STRUCTURAL_FUNCTION("profile_password"),
    PRINT_LABEL_STRUCTURAL_FUNCTION("label_print"),
    START_DATE_SCHEDULING_STRUCTURAL_FUNCTION("dataini_nova_agenda"),
    START_HOUR_SCHEDULING_STRUCTURAL_FUNCTION("horaini_nova_agenda"),
    FINAL_DATE_SCHEDULING_STRUCTURAL_FUNCTION("datafim_nova_agenda"),
    FINAL_HOUR_SCHEDULING_STRUCTURAL_FUNCTION("  "),
    /**
     * The TIME_INTERVALS constants cover journey, rest and exceeded-rest fields, with separate
     * description, date and time identifiers plus a maximum rest time.
     */
    TIME_INTERVALS_JOURNEY_DESCRIPTION("jornada_descricao"),
    TIME_INTERVALS_REST_DESCRIPTION("parada_descricao"),
    TIME_INTERVALS_EXCEED_REST_DESCRIPTION("repouso_descricao"),
    TIME_INTERVALS_MAX_REST_TIME("parada_tempomax"),
    TIME_INTERVALS_START_JOURNEY_DATE("jornada_dataini"),
    TIME_INTERVALS_FINISH_JOURNEY_DATE("jornada_datafim"),
    TIME_INTERVALS_START_REST_DATE("parada_dataini"),
    TIME_INTERVALS_FINISH_REST_DATE("parada_datafim"),
    TIME_INTERVALS_START_JOURNEY_TIME("jornada_horaini"),
    TIME_INTERVALS_FINISH_JOURNEY_TIME("jornada_horafim"),
    TIME_INTERVALS_START_REST_TIME("parada_horaini"),
    TIME_INTERVALS_FINISH_REST_TIME("parada_horafim"),
    TIME_INTERVALS_START_EXCEED_REST_TIME("repouso_horaini"),
    TIME_INTERVALS_FINISH_EXCEED_REST_TIME("repouso_horafim"),
    TIME_INTERVALS_EXCEED_REST_DATE("repouso_data"),
    SEND_WHATSAPP_RECIPIENT("envio_whatsapp_destinatario"),
    SEND_WHATSAPP_CONTENT("envio_whatsapp_conteudo"),
    SEARA_DATA_PROVIDER_PARAMETER("provedor_dados_parametro"),
    /**
     * The PAYMENT constants identify the fields a payment uses: API, web and callback URIs, order
     * id, value, single recipient, split, transaction id and payment methods.
     */
    PAYMENT_API_URI_STRUCTURAL_FUNCTION("pagamento_uri_api"),
    PAYMENT_WEB_URI_STRUCTURAL_FUNCTION("pagamento_uri_web"),
    PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION("pagamento_uri_retorno"),
    PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION("pagamento_id_pedido"),
    PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION("pagamento_valor"),
    PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION("pagamento_recebedor_unico"),
    PAYMENT_SPLIT_STRUCTURAL_FUNCTION("pagamento_divisao"),
    PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION("pagamento_id_transacao"),
    PAYMENT_PAYMENT_METHODS("pagamento_formas");


    public final String identifier;

    private FieldStructuralFunctionsType(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * Scans values() in declaration order and compares with equals, so matching is exact and
     * case-sensitive. For example, "label_print" yields PRINT_LABEL_STRUCTURAL_FUNCTION, while
     * "Label_Print" or null fall back to WITHOUT_STRUCTURAL_FUNCTION.
     */
    public static FieldStructuralFunctionsType parseByIdentifier(final String identifier) {
        for (FieldStructuralFunctionsType t : FieldStructuralFunctionsType.values()) {
            if (t.getIdentifier().equals(identifier)) {
                return t;
            }
        }
        return WITHOUT_STRUCTURAL_FUNCTION;
    }

    public String getIdentifier() {
        return identifier;
    }
}
