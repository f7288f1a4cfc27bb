/*
 * Assembles the OkHttpClient used by Retrofit and Picasso. It combines a disk cache under the app
 * cache directory, body-level logging, cookie and auth-header interceptors backed by
 * AppPreferences, and the host override interceptor. RetrofitModule looks up the
 * HostOverrideInterceptor among this client's application interceptors and requires exactly one,
 * so it must be added here once and only once.
 */
package com.ralriro.hero.injection.subcomponent

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.network2.AuthHeaderInterceptor
import com.ralriro.hero.network2.HostOverrideInterceptor
import com.ralriro.hero.network2.SetCookieInterceptor
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.util.concurrent.TimeUnit

@Module
class NetworkModule {

    /**
     * All three timeouts use this value in minutes, so connect, read and write may each wait up to
     * ten minutes.
     */
    private val timeoutMinutes = 10L

    @Provides
    fun provideCache(cacheFile: File): Cache {
        // Caps the response cache at 10,000,000 bytes; OkHttp evicts older entries once the cache
        // passes that size.
        return Cache(cacheFile, 10000000L)
    }

    @Provides
    fun provideHttpCacheDirectory(context: Context): File {
        return File(context.cacheDir, "HttpCache").also {
            // Creates the directory before the cache uses it; the result of mkdirs is ignored.
            it.mkdirs()
        }
    }

    @Provides
    fun provideHostSelectionInterceptor() = HostOverrideInterceptor()


    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY logs headers and the full request and response bodies of every call.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return loggingInterceptor
    }

    /**
     * Application interceptors run in the order they are added, so logging sees the request before
     * the cookie, auth and host changes are applied. Stetho, as a network interceptor, sees the
     * request that actually goes out.
     */
    @Provides
    fun provideOkHttpClient(cache: Cache, httpLoggingInterceptor: HttpLoggingInterceptor,
                            hostSelectionInterceptor: HostOverrideInterceptor,
                            sharedPref: AppPreferences): OkHttpClient {

        // The call order is kept: logging, cookie, auth header, then host override, with the
        // Stetho interceptor added as a network interceptor.
        return OkHttpClient().
                newBuilder().
                cache(cache).
                addInterceptor(httpLoggingInterceptor).
                addInterceptor(SetCookieInterceptor(sharedPref)).
                addInterceptor(AuthHeaderInterceptor(sharedPref)).
                addInterceptor(hostSelectionInterceptor).
                addNetworkInterceptor(StethoInterceptor()).
                connectTimeout(timeoutMinutes, TimeUnit.MINUTES).
                readTimeout(timeoutMinutes, TimeUnit.MINUTES).
                writeTimeout(timeoutMinutes, TimeUnit.MINUTES).
                build()
    }
}
