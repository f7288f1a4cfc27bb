/*
 * Holds a token value and its status, read from the JSON keys Value and Status.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class AccountToken(@SerializedName("Value") var token: String,
                   @SerializedName("Status") var status: Int)
