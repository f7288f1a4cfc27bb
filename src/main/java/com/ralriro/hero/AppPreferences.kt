/*
 * Keeps the app's settings and session data in one private SharedPreferences file and exposes them
 * as typed properties and methods. Strings, booleans and the cookie set are stored directly. The
 * printer, the user, the image-cache map and the per-student points are written as Gson JSON
 * strings and parsed again on every read, so each read builds a new object. Each write opens an
 * editor and commits it with apply. clear wipes every key and starts a separate thread that
 * deletes the Firebase instance ID.
 */
package com.ralriro.hero

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.model.User

class AppPreferences(context: Context) {
    private val prefName = "heroPref"
    private val userKey = "pref_user"
    private val cookieKey = "pref_cookie"
    private val bluetoothPrinterKey = "pref_bluetooth_printer"
    private val usernameKey = "pref_username"
    private val passwordKey = "pref_password"
    private val biometricStoredKey = "pref_is_biometric_stored"
    private val cachedImagesKey = "pref_cached_images"
    private val betaKey = "pref_is_beta"
    private val studentPointsKey = "pref_student_points"
    private val notificationTokenKey = "pref_notification_token"
    private val firebaseTokenKey = "pref_firebase_token"
    private val sharedPref: SharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    /**
     * Parses the whole stored JSON into a new map on each call, or returns a new empty map when
     * nothing is stored, so callers may change the result without touching stored data until they
     * write it back.
     */
    private fun getStudentPointsMap(): HashMap<Int, StudentUserPoints> {
        return if (sharedPref.contains(studentPointsKey)) {
            Gson().fromJson(
                    sharedPref.getString(studentPointsKey, null)!!,
                    StudentPointsTypeToken().type
            )
        } else {
            hashMapOf()
        }
    }

    fun clear() {
        // The deleting thread is only started, not awaited, so clear returns while the Firebase
        // call may still be running.
        Thread(InstanceIdDeleter).start()
        sharedPref.edit().clear().apply()
    }

    fun removeCookie() {
        val editor = sharedPref.edit()
        editor.remove(cookieKey)
        editor.apply()
    }

    /**
     * For this and the other String setters, putString with null removes the key, so the getter
     * then returns its default.
     */
    var notificationToken: String?
        get() = sharedPref.getString(notificationTokenKey, null)
        set(value) {
            val editor = sharedPref.edit()
            editor.putString(notificationTokenKey, value)
            editor.apply()
        }

    var firebaseToken: String?
        get() = sharedPref.getString(firebaseTokenKey, null)
        set(value) {
            val editor = sharedPref.edit()
            editor.putString(firebaseTokenKey, value)
            editor.apply()
        }

    var bluetoothPrinter: BluetoothPrinter?
        get() {
            // Setting null stores the JSON text null, which Gson reads back as null even though
            // the key is present.
            return if (sharedPref.contains(bluetoothPrinterKey)) {
                Gson().fromJson(
                        sharedPref.getString(bluetoothPrinterKey, null),
                        BluetoothPrinter::class.java
                )
            } else {
                null
            }
        }
        set(value) {
            val editor = sharedPref.edit()
            val prodString = Gson().toJson(value)
            editor.putString(bluetoothPrinterKey, prodString)
            editor.apply()
        }

    /**
     * Reads default to an empty HashSet when no cookies are stored; removeCookie deletes the key,
     * so reads return to that default.
     */
    var cookies: HashSet<String>
        get() = sharedPref.getStringSet(cookieKey, HashSet()) as HashSet<String>
        set(value) {
            val editor = sharedPref.edit()
            editor.putStringSet(cookieKey, value)
            editor.apply()
        }

    var cachedImages: Map<String, Long>
        get() {
            return if (sharedPref.contains(cachedImagesKey)) {
                Gson().fromJson(
                        sharedPref.getString(cachedImagesKey, null),
                        ImageCacheTypeToken().type
                )
            } else {
                mutableMapOf()
            }
        }
        set(value) {
            val editor = sharedPref.edit()
            val prodString = Gson().toJson(value)
            editor.putString(cachedImagesKey, prodString)
            editor.apply()
        }

    /**
     * Unset reads give an empty string, not null, because of the default passed to getString;
     * password works the same way.
     */
    var username: String?
        get() = sharedPref.getString(usernameKey, "")
        set(value) {
            val editor = sharedPref.edit()
            editor.putString(usernameKey, value)
            editor.apply()
        }

    var password: String?
        get() = sharedPref.getString(passwordKey, "")
        set(value) {
            val editor = sharedPref.edit()
            editor.putString(passwordKey, value)
            editor.apply()
        }

    var isBiometricStored: Boolean
        get() {
            return sharedPref.getBoolean(biometricStoredKey, false)
        }
        set(value) {
            val editor = sharedPref.edit()
            editor.putBoolean(biometricStoredKey, value)
            editor.apply()
        }

    fun getStudentPoints(studentID: Int): StudentUserPoints? {
        // Returns null both when no points map is stored and when the map lacks this ID. For
        // example, if points are saved only for ID 7, a lookup of 8 returns null.
        return if (sharedPref.contains(studentPointsKey)) {
            val pointsMap = getStudentPointsMap()
            pointsMap[studentID]
        } else {
            null
        }
    }

    fun setStudentPoints(studentPoints: StudentUserPoints?, studentID: Int) {
        val editor = sharedPref.edit()
        // A null value changes nothing, so an entry cannot be removed here. Otherwise the whole
        // map is read, this ID's entry is added or replaced, and the full map is written back.
        // Gson writes the Int keys as JSON names such as "7", and StudentPointsTypeToken turns
        // them back into Int keys when read.
        if (studentPoints != null) {
            val pointsMap = getStudentPointsMap()
            pointsMap[studentID] = studentPoints
            val jsonMap = Gson().toJson(pointsMap)
            editor.putString(studentPointsKey, jsonMap)
            editor.apply()
        }
    }

    var isBeta: Boolean
        get() = sharedPref.getBoolean(betaKey, false)
        set(value) {
            val editor = sharedPref.edit()
            editor.putBoolean(betaKey, value ?: false)
            editor.apply()
        }

    /**
     * Setting null is ignored, so the stored user stays until clear wipes everything.
     */
    var user: User?
        get() {
            return if (sharedPref.contains(userKey)) {
                Gson().fromJson(
                        sharedPref.getString(userKey, null),
                        User::class.java
                )
            } else {
                null
            }
        }
        set(value) {
            val editor = sharedPref.edit()
            if (value != null) {
                val userString = Gson().toJson(value)
                editor.putString(userKey, userString)
                editor.apply()
            }
        }
}
