package chat.connection

/**
 * Clears the app side's cached data when a connect finds another user's cache (ConnectTask); the
 * client passes ConnectCallbackAdapter.
 */
typealias ClearCacheCallback = () -> Unit
