/*
 * Holds a school's id, name, subscription name and student quota, which Gson fills from the
 * capitalised JSON keys named in each SerializedName.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class SchoolSubcription(@SerializedName("SchoolId")
                        var schoolId: Int,
                        @SerializedName("SchoolName")
                        var schoolname: String,
                        @SerializedName("SubscriptionName")
                        var subcriptionName: String,
                        @SerializedName("StudentQuota")
                        var studentQuota: Int)
