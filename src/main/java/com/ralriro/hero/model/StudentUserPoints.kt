/*
 * Groups a user's current tier, next tier and merit points as Gson decodes them; any of the three
 * is null when its key is absent.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentUserPoints (

        @SerializedName("CurrentTier")
        var currentTier: PointsTier?,

        @SerializedName("NextTier")
        var nextTier: PointsTier?,

        @SerializedName("MeritPoints")
        var meritPoints: MeritPoints?

)
