/*
 * Runs media playback as a Media3 session service around an ExoPlayer stored in the companion
 * through setPlayer, which must happen before a session can exist. onCreate creates the
 * notification channel, installs a provider that wraps the default Media3 notification under a
 * fixed ID, and builds a session if a player is already stored; onStartCommand and onGetSession
 * retry that creation lazily. onStartCommand promotes the service to foreground at once with a
 * placeholder notification under the same ID. onUpdateNotification later builds the Media3
 * notification itself and calls startForeground again, replacing the placeholder. The session is
 * released in onDestroy and whenever updateSession rebuilds it.
 */
package com.dorvaro

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.collect.ImmutableList

class PlaybackService : MediaSessionService() {
    /**
     * Stays null until a player is stored; it is rebuilt only through updateSession and released
     * in onDestroy.
     */
    private var mediaSession: MediaSession? = null
    /**
     * Kept as a field so onUpdateNotification can call the provider directly instead of relying on
     * Media3's own foreground handling.
     */
    private var customNotificationProvider: CustomNotificationProvider? = null

    companion object {
        /**
         * Shared by the placeholder and the wrapped media notification, so the second
         * startForeground call replaces the first notification instead of posting another.
         */
        const val NOTIFICATION_ID = 1001
        const val NOTIFICATION_CHANNEL_ID = "playback_channel"
        
        /**
         * Static, so it outlives any single service instance; clearPlayer only drops the reference
         * and neither releases the player nor touches an existing session.
         */
        private var sharedPlayer: ExoPlayer? = null

        fun getPlayer(): ExoPlayer? = sharedPlayer
        fun setPlayer(player: ExoPlayer?) {
            sharedPlayer = player
        }
        fun clearPlayer() {
            sharedPlayer = null
        }
    }

    /**
     * Delegates layout, actions and custom commands to the default provider and changes only the
     * notification ID it returns.
     */
    private inner class CustomNotificationProvider(context: Context) : MediaNotification.Provider {
        private val defaultProvider: DefaultMediaNotificationProvider = 
            DefaultMediaNotificationProvider.Builder(context)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setChannelName(R.string.app_name)
                .build()

        init {
            defaultProvider.setSmallIcon(R.drawable.ic_pip_play)
        }

        override fun createNotification(
            mediaSession: MediaSession,
            customLayout: ImmutableList<CommandButton>,
            actionFactory: MediaNotification.ActionFactory,
            onNotificationChangedCallback: MediaNotification.Provider.Callback
        ): MediaNotification {
            Log.d("StreamApp", "PlaybackService: CustomNotificationProvider.createNotification called!")
            // The default provider builds the content, actions and styling; only its ID is
            // discarded below.
            val originalNotification = defaultProvider.createNotification(
                mediaSession, customLayout, actionFactory, onNotificationChangedCallback
            )
            
            Log.d("StreamApp", "PlaybackService: Intercepting notification, enforcing ID $NOTIFICATION_ID")
            // Force the notification ID to be our constant
            return MediaNotification(NOTIFICATION_ID, originalNotification.notification)
        }

        override fun handleCustomCommand(
            session: MediaSession,
            action: String,
            extras: Bundle
        ): Boolean {
            // Custom commands pass through unchanged, so their handling is exactly that of the
            // default provider.
            return defaultProvider.handleCustomCommand(session, action, extras)
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses a MainActivity already on top instead of stacking a new one;
     * with request code 0 and FLAG_UPDATE_CURRENT, every call returns the same PendingIntent.
     */
    private fun createSessionActivityIntent(): PendingIntent? {
        val sessionIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return PendingIntent.getActivity(
            this,
            0,
            sessionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun onCreate() {
        super.onCreate()
        Log.w("StreamApp", "PlaybackService: onCreate called")
        Log.w("StreamApp", "PlaybackService: sharedPlayer is ${sharedPlayer}")
        
        // Create notification channel
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            "Playback Controls",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Media playback controls"
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists does not add a duplicate, so running this on
        // every onCreate leaves one channel.
        notificationManager.createNotificationChannel(channel)

        // Setup custom notification provider
        customNotificationProvider = CustomNotificationProvider(this)
        // Installed before any session is added, so the first notification for a session already
        // comes from the wrapping provider.
        setMediaNotificationProvider(customNotificationProvider!!)

        // Create initial MediaSession if player exists
        sharedPlayer?.let { player ->
            val sessionActivityPendingIntent = createSessionActivityIntent()
            // The fixed ID needs only one live session at a time; updateSession releases the old
            // session before building one with the same ID.
            val builder = MediaSession.Builder(this, player)
                .setId("StreamAppMediaSession")
            
            if (sessionActivityPendingIntent != null) {
                builder.setSessionActivity(sessionActivityPendingIntent)
            } else {
                Log.e("StreamApp", "PlaybackService: sessionActivityPendingIntent is null, skipping setSessionActivity")
            }
            
            mediaSession = builder.build()
            Log.w("StreamApp", "PlaybackService: mediaSession created = $mediaSession")
            // Registering the session lets the service track it for controllers and notifications;
            // building it alone is not enough.
            addSession(mediaSession!!)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.w("StreamApp", "PlaybackService: onStartCommand called")
        Log.w("StreamApp", "PlaybackService: sharedPlayer is ${sharedPlayer}")
        Log.w("StreamApp", "PlaybackService: mediaSession is ${mediaSession}")
        
        // Three cases: a missing session is built when a player is now stored, a missing player is
        // only logged, and an existing session is left as is.
        if (mediaSession == null && sharedPlayer != null) {
            Log.w("StreamApp", "PlaybackService: mediaSession was null, attempting to create it now...")
            updateSession()
            // updateSession only builds the session, so registration has to follow here, as in
            // onGetSession.
            mediaSession?.let { addSession(it) }
        } else if (mediaSession == null && sharedPlayer == null) {
            Log.e("StreamApp", "PlaybackService: CRITICAL - sharedPlayer is NULL in onStartCommand!")
        }

        // Call startForeground() immediately with a bootstrap notification
        try {
            // A service started with startForegroundService must call startForeground within a
            // short time or the system stops the app, so a minimal notification is posted before
            // any media content is available.
            val bootstrapNotification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_pip_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("System Initializing...")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build()
            
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                bootstrapNotification,
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                } else {
                    0
                }
            )
            Log.d("StreamApp", "PlaybackService: Bootstrap startForeground() successful")
        } catch (e: Exception) {
            Log.e("StreamApp", "PlaybackService: Bootstrap startForeground() failed", e)
        }

        // The superclass dispatches media button intents to the session, which is how the
        // service-targeted PendingIntents built in onUpdateNotification reach the player.
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        Log.w("StreamApp", "PlaybackService: onGetSession called for package ${controllerInfo.packageName}")
        // A null return here rejects the controller, so one last attempt is made to build and
        // register a session.
        if (mediaSession == null) {
            Log.w("StreamApp", "PlaybackService: onGetSession found null session! Attempting lazy creation...")
            updateSession()
            mediaSession?.let { addSession(it) }
        }
        return mediaSession
    }

    /**
     * Releases the current session before building a replacement; callers must call addSession on
     * the new session themselves.
     */
    fun updateSession() {
        mediaSession?.release()
        
        sharedPlayer?.let { player ->
            val sessionActivityPendingIntent = createSessionActivityIntent()
            val builder = MediaSession.Builder(this, player)
                .setId("StreamAppMediaSession")
            
            if (sessionActivityPendingIntent != null) {
                builder.setSessionActivity(sessionActivityPendingIntent)
            }
            
            mediaSession = builder.build()
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player
        // Swiping the task away stops the service only when playback is paused or the playlist is
        // empty; while playing it keeps running.
        if (player != null && (!player.playWhenReady || player.mediaItemCount == 0)) {
            stopSelf()
        }
    }

    /**
     * Overrides Media3's automatic notification posting: builds the notification through the
     * custom provider with an empty custom layout and its own action factory, then starts
     * foreground itself.
     */
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        Log.w("StreamApp", "PlaybackService: onUpdateNotification called! startInForegroundRequired=$startInForegroundRequired")
        
        try {
            Log.w("StreamApp", "PlaybackService: Building Media3 notification manually")
            val mediaNotification = customNotificationProvider?.createNotification(
                session,
                ImmutableList.of<CommandButton>(),
                object : MediaNotification.ActionFactory {
                    override fun createMediaAction(
                        session: MediaSession,
                        icon: IconCompat,
                        title: CharSequence,
                        action: Int
                    ): NotificationCompat.Action {
                        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                        // Maps a player command to a media key, for example COMMAND_SEEK_TO_NEXT
                        // to KEYCODE_MEDIA_NEXT; any unlisted command falls back to play/pause.
                        val keyCode = when (action) {
                            Player.COMMAND_PLAY_PAUSE -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                            Player.COMMAND_SEEK_TO_PREVIOUS -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
                            Player.COMMAND_SEEK_TO_NEXT -> KeyEvent.KEYCODE_MEDIA_NEXT
                            Player.COMMAND_SEEK_BACK -> KeyEvent.KEYCODE_MEDIA_REWIND
                            Player.COMMAND_SEEK_FORWARD -> KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                            else -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        }
                        // Only an ACTION_DOWN event is attached to the intent.
                        intent.putExtra(Intent.EXTRA_KEY_EVENT, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode))
                        intent.setComponent(android.content.ComponentName(this@PlaybackService, PlaybackService::class.java))
                        // The command number is the request code because intents that differ only
                        // in extras match the same PendingIntent; with one shared code,
                        // FLAG_UPDATE_CURRENT would give every button the last key event.
                        val pendingIntent = android.app.PendingIntent.getService(
                            this@PlaybackService, action, intent,
                            android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
                        )
                        return NotificationCompat.Action.Builder(icon, title, pendingIntent).build()
                    }

                    override fun createCustomAction(
                        session: MediaSession,
                        icon: IconCompat,
                        title: CharSequence,
                        customAction: String,
                        extras: Bundle
                    ): NotificationCompat.Action {
                        // The custom action string becomes the broadcast action, all with request
                        // code 0.
                        val intent = Intent(customAction)
                        val pendingIntent = android.app.PendingIntent.getBroadcast(
                            this@PlaybackService, 0, intent,
                            android.app.PendingIntent.FLAG_IMMUTABLE
                        )
                        return NotificationCompat.Action.Builder(icon, title, pendingIntent).build()
                    }

                    override fun createCustomActionFromCustomCommandButton(
                        session: MediaSession,
                        button: CommandButton
                    ): NotificationCompat.Action {
                        val pendingIntent = android.app.PendingIntent.getBroadcast(
                            this@PlaybackService, 0, Intent(),
                            android.app.PendingIntent.FLAG_IMMUTABLE
                        )
                        // Uses the button's display name with icon resource 0.
                        return NotificationCompat.Action.Builder(0, button.displayName, pendingIntent).build()
                    }

                    override fun createMediaActionPendingIntent(
                        session: MediaSession,
                        action: Long
                    ): android.app.PendingIntent {
                        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                        intent.setComponent(android.content.ComponentName(this@PlaybackService, PlaybackService::class.java))
                        // The command value narrowed to Int is the request code; this intent
                        // carries no key event extra.
                        return android.app.PendingIntent.getService(
                            this@PlaybackService, action.toInt(), intent,
                            android.app.PendingIntent.FLAG_IMMUTABLE
                        )
                    }
                },
                object : MediaNotification.Provider.Callback {
                    // Left empty because the notification is posted by the startForeground call
                    // below, not through this callback.
                    override fun onNotificationChanged(notification: MediaNotification) {
                        // No-op: We handle foreground service start manually below
                    }
                }
            )
            
            if (mediaNotification != null) {
                Log.w("StreamApp", "PlaybackService: Manually starting foreground with Media3 notification (ID=${mediaNotification.notificationId})")
                // The ID is NOTIFICATION_ID because of the wrapping provider, so this replaces the
                // placeholder posted in onStartCommand.
                ServiceCompat.startForeground(
                    this@PlaybackService,
                    mediaNotification.notificationId,
                    mediaNotification.notification,
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    } else {
                        0
                    }
                )
            } else {
                Log.e("StreamApp", "PlaybackService: Manual createNotification returned NULL!")
            }
        } catch (e: Exception) {
            Log.e("StreamApp", "PlaybackService: Manual notification update failed", e)
        }
    }

    override fun onDestroy() {
        mediaSession?.release()
        // Cleared after release so later code never reuses a released session.
        mediaSession = null
        super.onDestroy()
    }
}
