package com.ralriro.hero

import com.google.firebase.iid.FirebaseInstanceId
import timber.log.Timber
import java.io.IOException

/**
 * Only IOException is caught and passed to Timber.e; any other exception ends the thread.
 */
object InstanceIdDeleter : Runnable {
    override fun run() {
        // Delete token
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (e: IOException) {
            Timber.e(e)
        }
    }
}
