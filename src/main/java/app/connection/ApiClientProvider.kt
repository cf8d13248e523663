package app.connection

import api.ApiClient
import api.ApiClientImpl
import app.stats2.StatManager
import okhttp3.Dispatcher

/** Builds the REST client of a connection client; [DEFAULT] builds ApiClientImpl. */
internal fun interface ApiClientProvider {
    fun create(context: SessionConfig, apiHost: String, statManager: StatManager): ApiClient

    companion object {
        @JvmField
        val DEFAULT = ApiClientProvider { context, apiHost, statManager ->
            ApiClientImpl(context, apiHost, statManager, Dispatcher())
        }
    }
}
