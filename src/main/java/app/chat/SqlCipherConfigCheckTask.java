/*
 * Copies stored values from LocalCachePrefs into LifecyclePrefs and then decides whether cached
 * data must be dropped. call first copies the app ID, the SQLCipher flag and the API host. It
 * clears cached data through ChatManager.clearCachedData when the copied flag says SQLCipher was
 * on. It then compares the saved app ID with the one in InitParams; on a mismatch it either stops
 * caching and wipes the prefs or clears cached data, depending on
 * ChatManager.databaseSetupFinished.
 */
package app.chat;

import android.content.Context;

import app.cache2.LocalCacheConfig;
import app.callbacks.CacheMode;
import app.connect.ChatCacheManager;
import app.params.InitParams;
import app.prefs.LifecyclePrefs;
import app.prefs.LocalCachePrefs;
import app.prefs.PrefsStore;
import logging.Logger;

import java.util.concurrent.Callable;

public final class SqlCipherConfigCheckTask implements Callable {
    
    public final InitParams config;
    public final ChatCacheManager dbHelper;

    public SqlCipherConfigCheckTask(InitParams initParams, ChatCacheManager chatCacheManager) {
        this.config = initParams;
        this.dbHelper = chatCacheManager;
    }

    @Override
    public final Object call() {
        ChatManager obj = ChatManager.INSTANCE;
        Context context = this.config.getContext();
        LocalCachePrefs prefsCache = LocalCachePrefs.INSTANCE;
        String currentAppId = prefsCache.getStringOrNull("KEY_CURRENT_APPID");
        LifecyclePrefs prefsRef = LifecyclePrefs.INSTANCE;
        if (currentAppId != null) {
            prefsRef.putString("KEY_CURRENT_APPID", currentAppId);
        }
        Boolean storedSqlcipherEnabled = prefsCache.getBooleanOrNull("KEY_SQLCIPHER_ENABLED");
        if (storedSqlcipherEnabled != null) {
            prefsRef.putBoolean("KEY_SQLCIPHER_ENABLED", storedSqlcipherEnabled);
        }
        currentAppId = prefsCache.getStringOrNull("KEY_CURRENT_API_HOST");
        // Unlike the app ID and the flag, the API host is copied only when LifecyclePrefs has none
        // yet, so an existing host is never overwritten.
        if ((currentAppId != null) && (prefsRef.getStringOrNull("KEY_CURRENT_API_HOST") == null)) {
            prefsRef.putString("KEY_CURRENT_API_HOST", currentAppId);
        }
        LocalCacheConfig currentConfig = this.config.getLocalCacheConfig();
        currentConfig.getClass();
        Boolean sqlcipherEnabled = prefsRef.getBooleanOrNull("KEY_SQLCIPHER_ENABLED");
        ChatCacheManager cacheManager = this.dbHelper;
        // Only a stored true triggers clearing. Null or false leaves the data alone; for example,
        // a first run with no stored flag skips this block.
        boolean sqlcipherWasEnabled = sqlcipherEnabled != null && !Boolean.FALSE.equals(sqlcipherEnabled);
        if (sqlcipherWasEnabled) {
            Logger.infoFormat("SqlcipherConfig has changed. Use sqlcipher:" + sqlcipherEnabled + " -> false. Clear cached data and re-initialize db.");
            ChatManager.clearCachedData(context, cacheManager);
        }
        currentAppId = prefsRef.getStringOrNull("KEY_CURRENT_APPID");
        Logger.infoFormat("savedAppId: " + currentAppId);
        // An absent or empty saved ID counts as no previous app, so the mismatch branch is not
        // entered.
        boolean hasPreviousAppId = currentAppId != null && currentAppId.length() != 0;
        if (hasPreviousAppId && !currentAppId.equals(this.config.getAppId())) {
            Logger.warn("-- The previous app id and current app id is not matched.");
            Logger.debugFormat("isDatabaseSetupFinished: " + ChatManager.databaseSetupFinished);
            // When setup has finished, caching jobs are stopped, all of LocalCachePrefs is cleared
            // and LifecyclePrefs loses the app ID and flag before an early return. Before setup
            // finishes, only cached data is cleared.
            if (ChatManager.databaseSetupFinished) {
                cacheManager.stopLocalCachingJobs(CacheMode.DB_AND_MEMORY);
                prefsCache.clearAll();
                prefsRef.remove("KEY_CURRENT_APPID");
                prefsRef.remove("KEY_SQLCIPHER_ENABLED");
                return kotlin.Unit.INSTANCE;
            } else {
                ChatManager.clearCachedData(context, cacheManager);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
