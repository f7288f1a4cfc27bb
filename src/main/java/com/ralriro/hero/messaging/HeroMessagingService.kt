/*
 * Turns incoming push messages into notifications and keeps the latest push token.
 * onMessageReceived takes the "message" entry from the data payload and shows it as expandable
 * text. The notification opens the landing screen. onNewToken stores each new token in the
 * application's shared preferences.
 */
package com.ralriro.hero.messaging

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralriro.hero.HeroApplication
import com.ralriro.hero.R
import com.ralriro.hero.view.landing.LandingActivity
import timber.log.Timber

class HeroMessagingService: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Timber.e("Message received ${remoteMessage.messageId}, ${remoteMessage.data}")

        val data = remoteMessage.data
        val message = data["message"]

        // These flags start the landing screen as a new task and clear any existing task, so
        // tapping the notification does not stack on old screens.
        val intent = LandingActivity.createIntent(this, false)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val bigText = NotificationCompat.BigTextStyle()
        bigText.bigText(message)

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, "HeroK12")
                .setSmallIcon(R.drawable.ic_hero)
                .setContentTitle("Hero")
                .setStyle(bigText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)

        // The notification id is the hash of the message id. A repeated message id replaces its
        // notification, while different ids stack. The message id must be present.
        NotificationManagerCompat.from(this).notify(remoteMessage.messageId!!.hashCode(), builder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Timber.e("New Push Notification Token: $token")

        HeroApplication.instance.sharedPref.firebaseToken = token
    }
}
