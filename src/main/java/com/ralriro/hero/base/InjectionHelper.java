/*
 * Static setters that write a DispatchingAndroidInjector and a LocalBroadcastManager straight into
 * a BaseActivity's fields, so callers outside the activity can supply both objects.
 */
package com.ralriro.hero.base;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.android.DispatchingAndroidInjector;

/**
 * This class is responsible to inject new objects in {@link BaseActivity} instances
 *
 */
public final class InjectionHelper {

    /**
     * Overwrites whatever injector the activity already held, with no null check on either
     * argument.
     */
    public static void setAndroidInjector(BaseActivity activity, DispatchingAndroidInjector<Object> androidInjector) {
        activity.dispatchingAndroidInjector = androidInjector;
    }

    public static void setLocalBroadcastManager(BaseActivity activity, LocalBroadcastManager localBroadcastManager) {
        activity.mLocalBroadcastManager = localBroadcastManager;
    }

}
