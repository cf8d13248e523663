package app.connect

/**
 * Lets handleLogout be passed where a no-argument function is expected.
 */
class LogoutAction(val cacheManager: ChatCacheManager) : () -> Unit {
    override fun invoke() {
        cacheManager.handleLogout()
    }
}
