package com.ralriro.hero.network2

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each call to the host that RepositoryImpl put in baseUrl last, keeping the path and query
 * that Retrofit built. An empty or unreadable baseUrl leaves the call as it is.
 */
class HostOverrideInterceptor : Interceptor {

    @Volatile
    var baseUrl: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = HttpUrl.parse(baseUrl) ?: return chain.proceed(request)
        val url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
