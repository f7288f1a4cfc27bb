/*
 * Holds a permission read from JSON, identified by its own id and its parent's id, with a name,
 * display name and description.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class Permission(
        @SerializedName("PermissionId") var permissionId: Int,
        @SerializedName("ParentPermissionId") var parentPermissionId: Int,
        @SerializedName("Name") var name: String,
        @SerializedName("DisplayName") var displayName: String,
        @SerializedName("Description") var description: String)
