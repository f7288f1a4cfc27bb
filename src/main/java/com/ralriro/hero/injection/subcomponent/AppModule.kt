/*
 * Exposes the Application to the graph as Context and builds AppPreferences and the
 * LocalBroadcastManager from it. The providers carry no scope, so each injection of AppPreferences
 * constructs a new one.
 */
package com.ralriro.hero.injection.subcomponent

import android.app.Application
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.AppPreferences
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val app: Application) {

    @Provides
    fun provideContext(): Context = app

    @Provides
    fun provideSharedPref(): AppPreferences {
        return AppPreferences(app)
    }

    @Provides
    fun provideLocalBroadcastManager(): LocalBroadcastManager =
            LocalBroadcastManager.getInstance(app)
}
