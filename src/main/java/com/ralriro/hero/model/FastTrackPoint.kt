/*
 * Pairs a student id with a point count, filled from JSON by Gson.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class FastTrackPoint (
        @SerializedName("StudentId") var studentId: Int,
        @SerializedName("PointCount") var pointCount: Int
) {
}
