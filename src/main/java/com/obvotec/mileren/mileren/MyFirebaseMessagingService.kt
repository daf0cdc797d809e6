/*
 * Handles each incoming push message by turning its data payload into a Notification record,
 * saving that record with Realm and then posting a system notification built from the same
 * payload. onMessageReceived adds "prime" and "id" to the payload map, and showNotification
 * depends on both. "id" becomes the PendingIntent request code and the notification id, and
 * "prime" goes to StartupActivity as PRIMARY_KEY. groupKey is set before showNotification reads
 * it, so every notification joins one group named after the package.
 */
package com.obvotec.mileren.mileren

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm
import notes.Notification
import java.text.SimpleDateFormat
import java.util.Date

class MyFirebaseMessagingService: FirebaseMessagingService() {

    private var groupKey = ""

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val customPayload: MutableMap<String, String> = remoteMessage.data

        // Both receivedAt and sentAt take this local device time, because the code reads no send
        // time from the payload.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formatedTime = sdf.format(Date()).toString()

        groupKey = baseContext.packageName

        val message = Notification()
        // A data payload without "message" (e.g. a notification message) gives an empty text.
        message.message = remoteMessage.data["message"] ?: ""
        message.title = remoteMessage.data["title"] ?: ""
        message.receivedAt = formatedTime
        // Keeping the low 28 bits of the clock gives a non-negative Int, so 1700000000000 ms
        // becomes 266692608. Ids repeat every 2^28 ms, about 3.1 days, and two messages in the
        // same millisecond share one id.
        message.id = ((System.currentTimeMillis() and 0xfffffff).toInt())
        message.sentAt = formatedTime

        // prime is read only after the fields above are set. Both values are stored as strings
        // because the map holds strings, and showNotification parses id back with toInt.
        customPayload.put("prime", message.prime.toString())
        customPayload.put("id", message.id.toString())

        if (remoteMessage.data.containsKey("content_ref")) {
            message.contentRef = remoteMessage.data["content_ref"] as String
        }

        val realmDB = RealmStore(applicationContext)

        // copyToRealmOrUpdate must run inside a write transaction, which executeTransaction opens
        // and commits.
        realmDB.realm.executeTransaction {
            saveNote(realmDB, message, it)
        }

        showNotification(customPayload)
    }

    private fun showNotification(payload: MutableMap<String, String>) {
        val mBuilder = NotificationCompat.Builder(this, "channel_id")

        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        val resultIntent =  Intent(baseContext, StartupActivity::class.java)

        if (payload.containsKey("content_ref")) {
            resultIntent.putExtra("CONTENT_REF", payload["content_ref"])
        }

        resultIntent.putExtra("PRIMARY_KEY", payload["prime"])
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification gets its own request code, so tapping one opens StartupActivity with
        // that message's extras rather than another message's.
        val resultPendingIntent = PendingIntent.getActivity(baseContext,
                    payload["id"]!!.toInt(),
                    resultIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        mBuilder
            .setContentTitle(payload["title"])
            .setContentText(payload["message"])
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(resultPendingIntent)
            .setTicker(payload["title"])
            .setLargeIcon(largeIcon)
            .setLights(Color.RED, 1000, 300)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.notification_icon)
            .setStyle(NotificationCompat.BigTextStyle().bigText(payload["message"]))
            .setGroup(groupKey)

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O a notification is shown only if its channel exists, so the channel with
        // the builder's id is created before notify. Creating it again for an existing id does not
        // reset the channel's importance or lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val notificationChannel = NotificationChannel("channel_id", "User Notifications", importance)
            notificationChannel.description = "channel description"
            notificationChannel.setShowBadge(true)
            notificationChannel.canShowBadge()
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        // A fresh id per message adds a new notification instead of replacing the previous one.
        mNotificationManager.notify(payload["id"]!!.toInt(), mBuilder.build())
    }

    private fun saveNote(realmDB: RealmStore, message: Notification, it: Realm) {
        realmDB.realm.copyToRealmOrUpdate(message)
    }
}
