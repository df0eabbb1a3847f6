package com.dorvaro

import android.content.Intent
import com.dorvaro.utils.PreferencesManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Keeps each push message for NotificationActivity, adds one to the home's unread badge and tells
 * the home to refresh it.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val prefs = PreferencesManager.getInstance(this)
        // A data-only message carries its title and body as data keys.
        val title = message.notification?.title ?: message.data["title"] ?: ""
        val body = message.notification?.body ?: message.data["body"] ?: ""
        val type = message.data["type"]
        if (type != null) prefs.addNotification(title, body, type) else prefs.addNotification(title, body)
        prefs.notifBadge += 1

        val intent = Intent("com.dorvaro.BADGE_REFRESH")
        // An explicit package keeps this broadcast inside this app.
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }
}
