/*
 * Describes a user record decoded by Gson from JSON keys: identity, school ids, address,
 * login-retry settings, access flags, permissions and categories. fullName builds a display name,
 * and the two check methods scan the permissions list in a linear pass to answer whether any entry
 * matches. UserType.parseUserType reads userCategories, which is the only list declared nullable.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * The permissions property is declared non-null, so the check methods call isEmpty on it directly.
 * The userCategories property may be null, and parseUserType tests it for null before indexing.
 */
class User(
    @field:SerializedName("UserId") var userId: Int,
    @field:SerializedName("SchoolGroupId") var schoolGroupId: Int,
    @field:SerializedName("SchoolId") var schoolId: Int,
    @field:SerializedName("UserCode") var userCode: String,
    @field:SerializedName("ExtUserCode") var extUserCode: String,
    @field:SerializedName("Active") var active: Boolean,
    @field:SerializedName("PosNegTracCodePermission") var posNegTracCodePermission: Int,
    @field:SerializedName("FirstName") var firstName: String,
    @field:SerializedName("LastName") var lastName: String,
    @field:SerializedName("Address") var address: String,
    @field:SerializedName("City") var city: String,
    @field:SerializedName("State") var state: String,
    @field:SerializedName("ZipCode") var zipCode: String,
    @field:SerializedName("Telephone") var telephone: String,
    @field:SerializedName("Country") var country: String,
    @field:SerializedName("InstructorCode") var instructorCode: String,
    @field:SerializedName("CWASignatureDate") var cwaSignatureDate: String,
    @field:SerializedName("CWAVersionSigned") var cwaVersionSigned: String,
    @field:SerializedName("LoginRetryCount") var loginRetryCount: Int,
    @field:SerializedName("LastFailedLoginTime") var lastFailedLoginTime: String,
    @field:SerializedName("TimeZone") var timeZone: String,
    @field:SerializedName("MaxNbOfLoginRetries") var maxLoginRetries: Int,
    @field:SerializedName("ResetLoginRetriesAfterMinutes") var resetLoginRetriesAfterMinutes: Int,
    @field:SerializedName("CustomSecurityToken") var customSecurityToken: String,
    @field:SerializedName("HasAccessToSchoolGroup") var hasAccessToSchoolGroup: Boolean,
    @field:SerializedName("HasAccessToAllSchoolsAndGroups") var hasAccessToAllSchoolsAndGroups: Boolean,
    @field:SerializedName("HasAccessToSingleSchool") var hasAccessToSingleSchool: Boolean,
    @field:SerializedName("ParentSchoolGroupId") var parentSchoolGroupId: Int,
    @field:SerializedName("SoundActivation") var soundActivation: Boolean,
    @field:SerializedName("Permissions") var permissions: MutableList<Permission>,
    @field:SerializedName("UserCategories") var userCategories: MutableList<UserCategory>?
) {
    // Joins the two names with one space, so "Ann" and "Lee" give "Ann Lee". An empty last name
    // still leaves a trailing space, for example "Ann ".
    fun fullName(): String {
        return "$firstName $lastName"
    }

    // Returns true at the first permission whose id equals the argument, so duplicate ids do not
    // change the result. An empty list, or no match, gives false.
    fun checkPermissionId(permissionId: Int): Boolean {
        if (permissions.isEmpty())
            return false

        for (permission in permissions) {
            if (permission.permissionId == permissionId)
                return true
        }
        return false
    }

    // Compares names with ==, so when the names are Strings the match is exact and case-sensitive:
    // "admin" does not match "Admin". It stops at the first match and returns false for an empty
    // list.
    fun checkPermissionName(permissionName: String): Boolean {
        if (permissions.isEmpty())
            return false

        for (permission in permissions) {
            if (permission.name == permissionName)
                return true
        }
        return false
    }
}
