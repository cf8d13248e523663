/*
 * Pairs each section structural function with its text identifier, read through getIdentifier.
 * Unlike the field and activity-type enums, it has no lookup from an identifier.
 */
package com.cyvavik.umovandroid.type;

public enum SectionStructuralFunctionsType {
    WITHOUT_STRUCTURAL_FUNCTION(""),
    SEARCH_ITEMS_STRUCTURAL_FUNCTION("search_items"),
    CREATE_TASK_FOR_SCHEDULING("nova_agenda"),
    VIBRA_COMBO("combo_vibra");

    public final String identifier;

    private SectionStructuralFunctionsType(final String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
