package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * categoryId may be null; UserType.parseUserType then gives OTHER.
 */
class UserCategory(
    @field:SerializedName("UserCategoryId") var userCategoryId: Int,
    @field:SerializedName("Key") var key: Int,
    @field:SerializedName("UserId") var userId: Int,
    @field:SerializedName("CategoryId") var categoryId: Int?,
    @field:SerializedName("Name") var name: String
)
