/*
 * Maps an action string to an enum entry by comparing it, ignoring case, against each entry's
 * value in turn; a string that matches none, such as "scan", yields OTHER, while "Compliance"
 * yields COMPLIANCE.
 */
package com.ralriro.hero.model

/**
 * What an incoming scan should be used for.
 */
enum class ScannerAction(var value: String) {

    BEHAVIOR_TRACKING("behavior_tracking"),
    COMPLIANCE("compliance"),
    EVENTS("events"),
    ONBOARDING("onboarding"),
    OTHER("");

    companion object {

        fun parseScannerAction(action: String): ScannerAction {

            val behaviorTracking = BEHAVIOR_TRACKING
            if (behaviorTracking.value.equals(action, ignoreCase = true)) {
                return behaviorTracking
            }
            val compliance = COMPLIANCE
            if (compliance.value.equals(action, ignoreCase = true)) {
                return compliance
            }
            val events = EVENTS
            if (events.value.equals(action, ignoreCase = true)) {
                return events
            }
            val onboarding = ONBOARDING
            return if (onboarding.value.equals(action, ignoreCase = true)) {
                onboarding
            } else OTHER

        }

    }

}
