package app.connection

import app.command.ServiceType
import app.json.getBooleanOrDefault
import app.json.getIntOrDefault
import app.json.getIntOrNull
import app.json.getJsonObjectOrNull
import app.json.getLongOrNull
import app.json.getStringListOrEmpty
import app.json.getStringOrNull
import app.session.AuthUser
import app.stats2.StatConfig
import com.google.gson.JsonObject

/**
 * What a login gives the session: the LOGI answer of the socket, or the app config fetched by
 * ChatManager's authentication over the API. The user is the "user" object when there is one,
 * else the answer itself (LOGI carries the user's fields at the top).
 */
class SessionData(context: SessionConfig, json: JsonObject) {

    val user: AuthUser = AuthUser(context, json.getJsonObjectOrNull("user") ?: json)

    /** The session key of an API login; null in a LOGI answer. */
    val sessionKey: String? = json.getStringOrNull("session_key")

    /** The session key of a LOGI answer. */
    val key: String? = json.getStringOrNull("key")

    /** The services the key is valid for; all of them when the answer names none. */
    val keyInfo: List<ServiceType> = if (json.has("services")) {
        json.getStringListOrEmpty("services").mapNotNull { ServiceType.fromValue(it) }
    } else {
        ServiceType.all
    }

    val appInfo = AppInfo(json)

    /** Stat settings by StatConfigType value, e.g. "realtime". */
    val statConfigs: Map<String, StatConfig> = json.getJsonObjectOrNull("stat_configs")?.let { configs ->
        configs.keySet().mapNotNull { type ->
            configs.getJsonObjectOrNull(type)?.let { type to it.toStatConfig() }
        }.toMap()
    } ?: emptyMap()

    val connectionConfig = ConnectionConfig(
        pingInterval = json.getIntOrNull("ping_interval") ?: 15,
        pongTimeout = json.getIntOrNull("pong_timeout") ?: 5
    )

    private fun JsonObject.toStatConfig(): StatConfig {
        val config = StatConfig()
        getIntOrNull("min_stat_count")?.let { config.minStatCount = it }
        getLongOrNull("min_interval")?.let { config.minIntervalSec = it }
        getIntOrNull("max_stat_count_per_request")?.let { config.maxStatCountPerRequest = it }
        getIntOrNull("lower_threshold")?.let { config.lowerThreshold = it }
        getLongOrNull("request_delay_range")?.let { config.requestDelayRangeSec = it }
        return config
    }

    /** The application settings of the answer (the "includes" that the login asks for). */
    class AppInfo(json: JsonObject) {
        private val attributes: List<String> = json.getStringListOrEmpty("application_attributes")

        /** Largest file that may be sent, in bytes; the answer gives megabytes. */
        val uploadSizeLimit: Long = json.getLongOrNull("file_upload_size_limit")?.let { it * 1024 * 1024 } ?: Long.MAX_VALUE

        val statUploadEnabled: Boolean = json.getBooleanOrDefault("stat_upload_enabled", false)

        /** The premium features of the application, e.g. "reactions". */
        val premiumFeatures: List<String> = json.getStringListOrEmpty("premium_feature_list")

        /** How many files one multiple-files message may carry. */
        val multipleFilesMessageFileCountLimit: Int = json.getIntOrNull("multiple_file_send_max_size") ?: 30

        /** How many API calls the server lets the client run at once. */
        val concurrentCallLimit: Int = json.getIntOrDefault("concurrent_call_limit", 1)

        /** Milliseconds within which equal API requests share one answer; null turns deduplication off. */
        val dedupInterval: Long? = json.getLongOrNull("deduplication_interval")

        fun allowedAttributes(): List<String> = attributes
    }

    /** Seconds between pings, and seconds to wait for the pong. */
    data class ConnectionConfig(val pingInterval: Int, val pongTimeout: Int)

    override fun toString(): String = "SessionData(user=${user}, keyInfo=$keyInfo, connectionConfig=$connectionConfig)"
}
