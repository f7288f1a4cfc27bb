/*
 * Pairs a student id with an active flag, kept as the Int that Gson reads from JSON.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentUser (

        @SerializedName("StudentId")
        var studentId: Int,

        @SerializedName("IsActive")
        var isActive: Int

)
