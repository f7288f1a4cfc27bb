/*
 * Gson model of a student's Int id and email used during onboarding.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class OnboardingStudent(
    @SerializedName("Id")
    var id: Int,
    @SerializedName("Email")
    var email: String
)
