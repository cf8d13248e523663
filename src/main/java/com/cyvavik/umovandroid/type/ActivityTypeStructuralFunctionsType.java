/*
 * Maps activity-type structural function identifiers to constants, with
 * WITHOUT_STRUCTURAL_FUNCTION as the fallback.
 */
package com.cyvavik.umovandroid.type;

public enum ActivityTypeStructuralFunctionsType {
    WITHOUT_STRUCTURAL_FUNCTION(""),
    MENU_LATERAL_STRUCTURAL_FUNCTION("menu_lateral");

    public final String identifier;

    private ActivityTypeStructuralFunctionsType(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * Compares each constant's identifier with equals, in declaration order. For example,
     * "menu_lateral" yields MENU_LATERAL_STRUCTURAL_FUNCTION, while an unknown or null identifier
     * matches nothing and yields WITHOUT_STRUCTURAL_FUNCTION.
     */
    public static ActivityTypeStructuralFunctionsType parseByIdentifier(final String identifier) {
        for (ActivityTypeStructuralFunctionsType t : ActivityTypeStructuralFunctionsType.values()) {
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
