/*
 * Creates the WebService implementation from Retrofit, so its calls use that base URL, converter
 * and call adapters.
 */
package com.ralriro.hero.injection.subcomponent

import com.ralriro.hero.network2.WebService
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class WebServiceModule {


    @Provides
    fun provideWebService(retrofit: Retrofit): WebService =   retrofit.create(WebService::class.java)
}
