/*
 * Gson body carrying a single device ARN string under the key deviceARN.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class Notification(
    @SerializedName("deviceARN")
    var deviceARN: String
)
