/*
 * Builds the Dagger component when the application starts, then hooks injection into activity and
 * fragment lifecycles. initialize creates the component from the application and the core API
 * host, injects the application, then registers ActivityCallbacks. From then on each created
 * activity passes through injectActivity, which injects HasAndroidInjector activities and attaches
 * FragmentCallbacks to every FragmentActivity, so fragments marked InjectableFragment get
 * injected. initialize must run before any activity is created, because activities created earlier
 * never reach onActivityCreated here.
 */
package com.ralriro.hero.injection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralriro.hero.HeroApplication
import com.ralriro.hero.injection2.HeroComponentImpl
import com.ralriro.hero.injection.subcomponent.AppModule
import com.ralriro.hero.injection.subcomponent.RetrofitModule
import com.ralriro.hero.network2.ApiHosts
import dagger.android.AndroidInjection
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

object AppInitializer {



    /**
     * Runs for every created activity. Only HasAndroidInjector activities are injected here, but every
     * FragmentActivity gets fragment callbacks.
     */
    private fun injectActivity(activity: Activity) {
        if (activity is HasAndroidInjector) {
            AndroidInjection.inject(activity)
        }

        if (activity is FragmentActivity) {
            // Passing true makes the callbacks also fire for fragments in child fragment managers,
            // so nested InjectableFragments are injected too.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallbacks(), true)
        }
    }

    fun initialize(app : HeroApplication) {
        val coreHost = ApiHosts.getCoreHost()
        // The built component is used only to inject the application and is not kept; the module
        // instances carry the application and base URL into the providers.
        HeroComponentImpl.builder().
                appModule(AppModule(app)).
                retrofitModule(RetrofitModule(coreHost)).
                build().inject(app)


        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            injectActivity(activity)
        }

        /**
         * The remaining callbacks are empty, so only activity creation triggers any work.
         */
        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

    }

    class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
            // Injecting in pre-attach runs before the fragment's own onAttach and onCreate, so
            // injected fields are already set when those run.
            super.onFragmentPreAttached(fm, f, context)


            if (f is InjectableFragment) {
                AndroidSupportInjection.inject(f)
            }
        }
    }

}
