/*
 * Copies the stored cookie set, which SetCookieInterceptor fills from responses, onto each
 * outgoing request before it continues down the OkHttp chain.
 */
package com.ralriro.hero.network2

import com.ralriro.hero.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the session that sign-in handed back on every call: the stored cookies as a Cookie header.
 */
class AuthHeaderInterceptor(private val sharedPref: AppPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val cookies = sharedPref.cookies
        if (cookies.isNotEmpty()) {
            // header() replaces any Cookie header already on the request, and the set is joined in
            // its iteration order, so a=1 and b=2 are sent as "a=1; b=2".
            builder.header("Cookie", cookies.joinToString("; "))
        }
        return chain.proceed(builder.build())
    }
}
