/*
 * Maps the string codes of structural field functions to constants. An unmatched code becomes
 * UNKNOW, which also owns the empty string.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldStructuralFunctionType {

    UNKNOW(""), ITEM_MIX("mix"), EXECUTION_TIME_EXCEEDED("execucao_tempo_exced"), EXECUTION_RADIUS("execucao_raio"), EXECUTION_RADIUS_LEAVE("execucao_raio_saida"),
    SPLIT_VALUE("split_value"), SPLIT_TYPE("split_type"), DOWNTIME("downtime"), NO_COPY_VALUE_ON_RECREATE_TASK("no_copy_cf_task");

    public final String identifier;

    CustomFieldStructuralFunctionType(String identifier) {
        this.identifier = identifier;
    }

    public static CustomFieldStructuralFunctionType parseByIdentifier(String identifier) {
        CustomFieldStructuralFunctionType[] values = CustomFieldStructuralFunctionType.values();

        for (CustomFieldStructuralFunctionType value : values) {
            // Matching is case-sensitive, so "MIX" yields UNKNOW, as does null. The first constant
            // in declaration order whose code matches is returned.
            if (value.getIdentifier().equals(identifier)) {
                return value;
            }
        }

        return UNKNOW;
    }

    public String getIdentifier() {
        return identifier;
    }

}
