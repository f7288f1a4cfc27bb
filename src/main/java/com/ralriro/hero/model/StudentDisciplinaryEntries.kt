/*
 * Holds one disciplinary entry as Gson decodes it from the SerializedName keys; every field is
 * nullable, so a missing key leaves null.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentDisciplinaryEntries(

        @SerializedName("Name")
        var name: String?,

        @SerializedName("MeritValue")
        var meritValue: Int?,

        @SerializedName("EntryDate")
        var entryDate: String?,
        @SerializedName("ComplyDate")
        var complyDate: String?

)
