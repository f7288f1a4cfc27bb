/*
 * Runs after the network call returns, so the stored cookies change only when a response with
 * Set-Cookie headers arrives.
 */
package com.ralriro.hero.network2

import com.ralriro.hero.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the cookies a response sets (the session that sign-in hands back) in AppPreferences, so
 * that AuthHeaderInterceptor sends them on later calls. Only the name=value part of each is kept.
 */
class SetCookieInterceptor(private val sharedPref: AppPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val setCookies = response.headers("Set-Cookie")
        if (setCookies.isNotEmpty()) {
            // The stored set is replaced, not merged. "SID=1; Path=/" keeps "SID=1", and a
            // response that sets one cookie drops every cookie stored before.
            sharedPref.cookies = HashSet(setCookies.map { it.substringBefore(';') })
        }
        return response
    }
}
