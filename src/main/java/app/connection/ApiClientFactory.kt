package app.connection

import api.ApiClient
import chat.connection.ApiHosts

/**
 * Builds the client's REST client on first use: the API host of the init params, or the default
 * host of the app id.
 */
internal class ApiClientFactory(
    private val apiClientProvider: ApiClientProvider,
    private val owner: ConnectionClient,
    private val initParams: AuthInitParams,
) : () -> ApiClient {
    override fun invoke(): ApiClient = apiClientProvider.create(
        owner.session,
        initParams.provider ?: ApiHosts.getDefaultApiHost(initParams.appId),
        owner.getStatCollector(),
    )
}
