/*
 * Gson model pairing an OnboardingStudent with an AccountToken, both declared as non-null
 * properties.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class OnboardingData(
    @SerializedName("Student")
    var student: OnboardingStudent,
    @SerializedName("AccountToken")
    var accountToken: AccountToken
)
