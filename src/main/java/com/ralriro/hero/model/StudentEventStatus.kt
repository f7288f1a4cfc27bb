/*
 * Lists event attendance states, each paired with the lowercase text that names it.
 */
package com.ralriro.hero.model

enum class StudentEventStatus(val value: String) {
    AT_EVENT("at_event"),
    LEFT_EVENT("left_event"),
    INVITED("invited");

    companion object {

        /**
         * Matching is case-sensitive, so any text other than the two exact values, such as
         * "AT_EVENT", falls back to INVITED.
         */
        fun parseStatus(status: String): StudentEventStatus {
            return when {
                AT_EVENT.value.equals(status) -> AT_EVENT
                LEFT_EVENT.value.equals(status) -> LEFT_EVENT
                else -> INVITED
            }
        }
    }
}
