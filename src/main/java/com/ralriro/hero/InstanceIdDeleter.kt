package com.ralriro.hero

import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

/**
 * Only IOException is caught and passed to k.a.a.c; any other exception ends the thread.
 */
object InstanceIdDeleter : Runnable {
    override fun run() {
        // Delete token
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (e: IOException) {
            k.a.a.c(e)
        }
    }
}
