/*
 * Maps behavior type codes and priority ranks to the four behavior kinds. Each kind carries a
 * display string resource and a key.
 */
package com.ralriro.hero.model

import com.ralriro.hero.R

enum class BehaviorTypes(val type: Int, val value: Int, val key: String, val priority: Int) {
    POSITIVE(1, R.string.positive_natural, "Positive", 1),
    NEUTRAL(3, R.string.neutral_natural, "Neutral", 2),
    TARDY(4, R.string.tardy_natural, "Tardy", 3),
    NEGATIVE(2, R.string.negative_natural, "Negative", 4);

    companion object {
        /**
         * Any code other than 1, 2 or 3 returns TARDY, so 4 and unknown codes like 9 both give
         * TARDY.
         */
        fun parseBehavior(type: Int): BehaviorTypes {
            return when (type) {
                1 -> POSITIVE
                2 -> NEGATIVE
                3 -> NEUTRAL
                else -> TARDY
            }
        }

        /**
         * Matches on priority rather than type, so 2 gives NEUTRAL here but NEGATIVE in
         * parseBehavior. Values outside 1–4 give POSITIVE.
         */
        fun getBehaviorPriority(priority: Int): BehaviorTypes {
            var behaviorTypes = POSITIVE
            when (priority) {
                1 -> behaviorTypes = POSITIVE
                2 -> behaviorTypes = NEUTRAL
                3 -> behaviorTypes = TARDY
                4 -> behaviorTypes = NEGATIVE
            }

            return behaviorTypes
        }
    }
}
