package me.zenromex.auth.client.types;

/**
 * Module of the platform that a login or an authorization code is meant for.
 */
public enum ModuleType {

    MOBILE("mobile"),
    SERVICES("services"),
    MANAGEMENT_PANEL("managementPanel"),
    WEB_ROUTER("webRouter"),
    PROXY_CONNECTOR("proxyConnector"),
    PAYMENT("payment");

    private final String value;

    ModuleType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The module whose value is the given one; null when none is.
     */
    public static ModuleType getByValue(String value) {
        for (ModuleType moduleType : values()) {
            if (moduleType.value.equals(value)) {
                return moduleType;
            }
        }
        return null;
    }
}
