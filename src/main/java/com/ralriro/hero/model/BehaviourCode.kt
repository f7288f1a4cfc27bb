/*
 * Describes one behavior code read from JSON. behaviorIcon has no serialized name, so its JSON key
 * is the property name itself. The type code follows the numbering that
 * BehaviorTypes.parseBehavior reads.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class BehaviourCode(@SerializedName("TracCodeUId") var tracCodeUId: Int,
                    @SerializedName("Name") var name: String,
                    @SerializedName("Ordinal") var ordinal: String,
                    @SerializedName("Active") var active: Boolean,
                    @SerializedName("SchoolGroupId") var schoolGroupId: Int,
                    @SerializedName("SchoolId") var schoolId: Int,
                    @SerializedName("TracCodeId") var tracCodeId: String,
                    @SerializedName("Type") var type: Int, //Positive: 1, Negative: 2, 3: Neutral
                    @SerializedName("BehaviorCodeTypeId") var behaviorCodeTypeId: Int,
                    @SerializedName("PassMessage") var passMessage: String,
                    @SerializedName("UsedForReferrals") var userForReferrals: Boolean,
                    @SerializedName("ReferralIsReportableToState") var referralReportableToState: Boolean,
                    @SerializedName("IsFastTrackable") var isFastTackable: Boolean,
                    var behaviorIcon: Int) {

    /**
     * Uses tracCodeId when name is empty. For example, name "" with tracCodeId "A1" displays "A1",
     * while a non-empty name is shown as is.
     */
    fun displayName() = if(name.isEmpty()) tracCodeId else name
}
