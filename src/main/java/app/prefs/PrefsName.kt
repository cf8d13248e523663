package app.prefs

/**
 * The preference stores of the chat client; a store's file is named after its [name]
 * (e.g. "LOCAL_CACHE.preferences_pb").
 */
enum class PrefsName {
    APP_LIFECYCLE,
    USER_LIFECYCLE,
    LOCAL_CACHE,
    DEVICE_TOKEN_CACHE
}
