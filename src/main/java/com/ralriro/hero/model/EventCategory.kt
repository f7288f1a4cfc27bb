/*
 * Category record that Gson fills from JSON, with every field nullable. toString returns
 * categoryName and throws NullPointerException when it is null.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class EventCategory(
        @SerializedName("CategoryId") var categoryId: Int? = null,
        @SerializedName("CategoryName") var categoryName: String? = null,
        @SerializedName("SchoolId") var schoolId: Int? = null,
        @SerializedName("CustomerID") var customerId: Int? = null
) {
    override fun toString(): String {
        return categoryName!!
    }
}
