/*
 * Reads the Authorized JSON flag into isBeta, which defaults to false.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class BetaFlag(@SerializedName("Authorized") var isBeta: Boolean? = false)
