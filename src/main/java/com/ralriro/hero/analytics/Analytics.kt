/*
 * Sends each tracked event to two places: the repository's Totango tracking call, keyed by school
 * and user code, and Firebase Analytics with no parameters.
 */
package com.ralriro.hero.analytics

import com.ralriro.hero.HeroApplication
import com.ralriro.hero.R

class Analytics {
    companion object Tracker {

        fun trackEvent(module: String, event: String) {
            // Throws if no user is stored, since both ids come from the current user.
            val schoolId = HeroApplication.instance.sharedPref.user!!.schoolId
            val userCode = HeroApplication.instance.sharedPref.user!!.userCode
            val serviceId = HeroApplication.instance.resources.getString(R.string.totango_service_id)
            HeroApplication.instance.repository.trackTotangoEvent(serviceId, schoolId.toString() + "__Hero", userCode, event, module).subscribe()
            logEvent(event)
        }

        fun logEvent(event: String) {
            HeroApplication.instance.firebaseAnalytics.logEvent(event, null)
        }
    }
}
