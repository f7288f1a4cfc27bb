package com.ralriro.hero.injection.subcomponent

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.HeroApplication
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val app: HeroApplication) {

    /**
     * The application itself, never an activity, serves as the Context.
     */
    @Provides
    fun provideContext(): Context = app

    /**
     * This provider is not scoped, so every injection gets a new AppPreferences.
     */
    @Provides
    fun provideSharedPref(): AppPreferences {
        return AppPreferences(app)
    }

    @Provides
    fun provideLocalBroadcastManager(): LocalBroadcastManager =
            LocalBroadcastManager.getInstance(app)
}
