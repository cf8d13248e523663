package yj

import logging.LogTag
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The interceptor of the chat API clients (ApiClientImpl): every call goes on unchanged, and its
 * method, url, answer code and time are written to the API log.
 */
class ApiLogInterceptor private constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startedAt = System.nanoTime()
        val response = chain.proceed(request)
        Logger.log(LogTag.API, "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - startedAt) / 1_000_000} ms)")
        return response
    }

    companion object {
        @JvmField
        val INSTANCE = ApiLogInterceptor()
    }
}
