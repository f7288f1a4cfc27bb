/*
 * Holds the API base URL and builds Gson, Picasso and Retrofit on top of the injected
 * OkHttpClient. Gson parses Date fields with DateDeserializer. Picasso downloads through the same
 * client, so image requests share its cache and interceptors.
 */
package com.ralriro.hero.injection.subcomponent

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralriro.hero.network2.DateDeserializer
import com.ralriro.hero.network2.HostOverrideInterceptor
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

@Module
class RetrofitModule(baseUrl: String) {

    /**
     * Read only when Retrofit is built; a Retrofit instance keeps the base URL it was built with.
     */
    @Volatile
    private var baseUrl = baseUrl

    @Provides
    fun provideGson(): Gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()


    @Provides
    fun providePicasso(context: Context, okHttpClient: OkHttpClient): Picasso =
            Picasso.Builder(context).
                    downloader(OkHttp3Downloader(okHttpClient)).
                    indicatorsEnabled(false).
                    build()

    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit =
            Retrofit.Builder().
                    client(okHttpClient).
                    addConverterFactory(GsonConverterFactory.create(gson)).
                    addCallAdapterFactory(okHttpClient.interceptors().filterIsInstance<HostOverrideInterceptor>().single().callAdapterFactory).
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                    baseUrl(baseUrl).
                    build()


}
