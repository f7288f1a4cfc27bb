/*
 * Carries a student's point totals and entry counts as Gson decodes them. The JSON keys come from
 * SerializedName and not from the property names, so renaming a property leaves the mapping
 * unchanged.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentPoints (

        @SerializedName("StudentId")
        var studentId: Int,

        @SerializedName("SchoolId")
        var schoolId: Int,

        @SerializedName("BehaviorCount")
        var behaviorCount: Int,

        @SerializedName("NegativeMeritPoints")
        var negativeMetirPoints: Int,

        @SerializedName("PositiveMeritPoints")
        var positiveMetirPoints: Int,

        @SerializedName("DisciplinaryEntryCount")
        var disciplinaryEntryCount: Int,

        @SerializedName("MeritPoints")
        var meritPoints: Int

)
