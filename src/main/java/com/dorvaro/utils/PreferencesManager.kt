/*
 * Persists the app's settings, subscription state, resume positions, watch history, notifications
 * and daily ad counts in one private SharedPreferences file, through a single shared instance
 * obtained with getInstance. Simple values are typed properties: getters read with a fallback, and
 * setters write asynchronously with apply. Video and notification lists are stored as Gson JSON
 * strings that are read, changed and rewritten whole. Plan data comes in through saveGoldUser or
 * saveHemaUser, and clearPlanSession removes it along with the last check time. Only canShowAd
 * resets the ad counter on a new day, so impressions added before its first call that day are
 * wiped by that reset.
 */
package com.dorvaro.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvaro.model.NotificationModel
import com.dorvaro.model.VideoModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor is private, so instances come only from getInstance and every caller shares the
 * same prefs handle and Gson.
 */
class PreferencesManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("streamapp_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        // Volatile makes a write from one thread visible to the unlocked first read in getInstance
        // on other threads.
        @Volatile private var instance: PreferencesManager? = null

        fun getInstance(context: Context): PreferencesManager {
            // Double-checked: the fast path skips locking once the instance is set, and the second
            // check inside synchronized stops two threads that both saw null from building two
            // instances.
            return instance ?: synchronized(this) {
                // The application context is kept instead of the caller's context, so the
                // singleton does not hold on to an Activity.
                instance ?: PreferencesManager(context.applicationContext)
                    .also { instance = it }
            }
        }

        private const val KEY_THEME              = "theme_mode"
        private const val KEY_DEFAULT_QUALITY    = "default_quality"
        private const val KEY_PLAN_TYPE          = "plan_type"
        private const val KEY_GOLD_USER_ID       = "gold_user_id"
        private const val KEY_GOLD_USER_NAME     = "gold_user_name"
        private const val KEY_GOLD_VALID_TILL    = "gold_valid_till"
        private const val KEY_GOLD_CREATED_AT    = "gold_created_at"
        private const val KEY_GOLD_PHONE         = "gold_phone"
        private const val KEY_SELECTED_LIBRARY   = "selected_library"
        private const val KEY_SELECTED_LIB_ID    = "selected_lib_api_id"
        private const val KEY_SELECTED_LIB_KEY   = "selected_lib_api_key"
        private const val KEY_HEMA_USER_ID       = "hema_user_id"
        private const val KEY_HEMA_USER_NAME     = "hema_user_name"
        private const val KEY_HEMA_VALID_TILL    = "hema_valid_till"
        private const val KEY_HEMA_CREATED_AT    = "hema_created_at"
        private const val KEY_HEMA_PHONE         = "hema_phone"
        private const val KEY_ALLOWED_LIBS       = "allowed_libraries"
        private const val KEY_LAST_PLAN_CHECK    = "last_plan_check"
        private const val PLAN_CHECK_INTERVAL    = 0L // 0 = always re-check

        private const val KEY_RESUME_PREFIX      = "resume_"
        private const val KEY_WATCH_HISTORY      = "watch_history"
        private const val KEY_NOTIFICATIONS      = "notifications"
        private const val KEY_NOTIF_BADGE        = "notif_badge"
        private const val KEY_VIP_POPUP_HIDDEN   = "vip_popup_hidden"
        private const val KEY_LAST_AD_DATE       = "last_ad_date"
        private const val KEY_AD_IMPRESSIONS     = "ad_impressions_today"

        // These caps are applied in addToWatchHistory and addNotification, and entries beyond them
        // are dropped on the next add.
        private const val MAX_HISTORY = 30
        private const val MAX_NOTIFICATIONS = 50

        const val THEME_DARK   = 0
        const val THEME_LIGHT  = 1
        const val THEME_SYSTEM = 2

        // An empty string means no plan. It is also what planType returns when nothing is stored
        // or after clearPlanSession.
        const val PLAN_NONE    = ""
        const val PLAN_GUEST   = "guest"
        const val PLAN_GOLD    = "gold"
        const val PLAN_HEMA    = "hema"
        const val PLAN_DIAMOND = "diamond"
    }

    // ── Theme ──────────────────────────────────────────────
    var themeMode: Int
        get()      = prefs.getInt(KEY_THEME, THEME_DARK)
        set(v)     = prefs.edit().putInt(KEY_THEME, v).apply()

    // ── Playback ───────────────────────────────────────────
    var defaultQuality: String
        get()      = prefs.getString(KEY_DEFAULT_QUALITY, "Auto") ?: "Auto"
        set(v)     = prefs.edit().putString(KEY_DEFAULT_QUALITY, v).apply()

    // ── Plan ───────────────────────────────────────────────
    var planType: String
        get()      = prefs.getString(KEY_PLAN_TYPE, PLAN_NONE) ?: PLAN_NONE
        set(v)     = prefs.edit().putString(KEY_PLAN_TYPE, v).apply()

    /**
     * True only for the exact guest value; PLAN_NONE and the paid plans all give false.
     */
    val isGuest: Boolean
        get() = planType == PLAN_GUEST

    // ── Gold subscription ──────────────────────────────────
    var goldUserId: String
        get()      = prefs.getString(KEY_GOLD_USER_ID, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_GOLD_USER_ID, v).apply()

    var goldUserName: String
        get()      = prefs.getString(KEY_GOLD_USER_NAME, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_GOLD_USER_NAME, v).apply()

    var goldValidTill: Long
        get()      = prefs.getLong(KEY_GOLD_VALID_TILL, 0L)
        set(v)     = prefs.edit().putLong(KEY_GOLD_VALID_TILL, v).apply()

    var goldCreatedAt: Long
        get()      = prefs.getLong(KEY_GOLD_CREATED_AT, 0L)
        set(v)     = prefs.edit().putLong(KEY_GOLD_CREATED_AT, v).apply()

    var goldPhone: String
        get()      = prefs.getString(KEY_GOLD_PHONE, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_GOLD_PHONE, v).apply()

    // ── Selected library ───────────────────────────────────
    var selectedLibraryId: String
        get()      = prefs.getString(KEY_SELECTED_LIBRARY, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_SELECTED_LIBRARY, v).apply()

    /**
     * Unlike the other getters, these two fall back to fixed built-in values rather than zero or
     * empty ones.
     */
    var selectedLibraryApiId: Long
        get()      = prefs.getLong(KEY_SELECTED_LIB_ID, 372500L)
        set(v)     = prefs.edit().putLong(KEY_SELECTED_LIB_ID, v).apply()

    var selectedLibraryApiKey: String
        get()      = prefs.getString(KEY_SELECTED_LIB_KEY, "YOUR_LIBRARY_API_KEY") ?: "YOUR_LIBRARY_API_KEY"
        set(v)     = prefs.edit().putString(KEY_SELECTED_LIB_KEY, v).apply()

    // ── HEMA subscription ──────────────────────────────────
    var hemaUserId: String
        get()      = prefs.getString(KEY_HEMA_USER_ID, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_HEMA_USER_ID, v).apply()

    var hemaUserName: String
        get()      = prefs.getString(KEY_HEMA_USER_NAME, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_HEMA_USER_NAME, v).apply()

    var hemaValidTill: Long
        get()      = prefs.getLong(KEY_HEMA_VALID_TILL, 0L)
        set(v)     = prefs.edit().putLong(KEY_HEMA_VALID_TILL, v).apply()

    var hemaCreatedAt: Long
        get()      = prefs.getLong(KEY_HEMA_CREATED_AT, 0L)
        set(v)     = prefs.edit().putLong(KEY_HEMA_CREATED_AT, v).apply()

    var hemaPhone: String
        get()      = prefs.getString(KEY_HEMA_PHONE, "") ?: ""
        set(v)     = prefs.edit().putString(KEY_HEMA_PHONE, v).apply()

    /**
     * Both subscriptions share this set, so whichever of saveGoldUser or saveHemaUser ran last
     * decides it.
     */
    var allowedLibraries: Set<String>
        get()      = prefs.getStringSet(KEY_ALLOWED_LIBS, emptySet()) ?: emptySet()
        set(v)     = prefs.edit().putStringSet(KEY_ALLOWED_LIBS, v).apply()

    /** Save HEMA user details and allowed libraries. */
    fun saveHemaUser(user: HemaUser, allowed: Set<String> = emptySet()) {
        // Calling with no allowed set replaces any stored libraries with an empty set.
        hemaUserId       = user.userId
        hemaUserName     = user.name
        hemaValidTill    = user.validTill
        hemaCreatedAt    = user.createdAt
        hemaPhone        = user.phone
        allowedLibraries = allowed
    }

    /** Save Gold user details and allowed libraries. */
    fun saveGoldUser(user: GoldUser, allowed: Set<String> = emptySet()) {
        // Writes only the Gold keys plus the shared allowed set; the Hema fields keep their old
        // values.
        goldUserId       = user.userId
        goldUserName     = user.name
        goldValidTill    = user.validTill
        goldCreatedAt    = user.createdAt
        goldPhone        = user.phone
        allowedLibraries = allowed
    }

    /**
     * Returns true if it's time to re-validate the plan with the server.
     */
    fun shouldCheckPlanValidity(): Boolean {
        val last = prefs.getLong(KEY_LAST_PLAN_CHECK, 0L)
        // With an interval of zero, this is true once at least one millisecond has passed since
        // markPlanChecked. For example, last 1000 and now 1000 gives 0 > 0, which is false. With
        // no stored time, last is 0, so the first call returns true.
        return System.currentTimeMillis() - last > PLAN_CHECK_INTERVAL
    }

    /** Records the time of the last plan validation. */
    fun markPlanChecked() {
        // Stores the current time that shouldCheckPlanValidity subtracts from.
        prefs.edit().putLong(KEY_LAST_PLAN_CHECK, System.currentTimeMillis()).apply()
    }

    /** Clears cached plan and subscription data. Resume positions and history are untouched. */
    fun clearPlanSession() {
        // All removals go through one editor and one apply, so readers never see the plan type
        // cleared while subscription fields remain. Theme, quality, selected library, notification
        // and ad keys are kept.
        prefs.edit()
            .remove(KEY_PLAN_TYPE)
            .remove(KEY_GOLD_USER_ID)
            .remove(KEY_GOLD_USER_NAME)
            .remove(KEY_GOLD_VALID_TILL)
            .remove(KEY_GOLD_CREATED_AT)
            .remove(KEY_GOLD_PHONE)
            .remove(KEY_LAST_PLAN_CHECK)
            .remove(KEY_HEMA_USER_ID)
            .remove(KEY_HEMA_USER_NAME)
            .remove(KEY_HEMA_VALID_TILL)
            .remove(KEY_HEMA_CREATED_AT)
            .remove(KEY_HEMA_PHONE)
            .remove(KEY_ALLOWED_LIBS)
            .apply()
    }

    // ── Resume positions ───────────────────────────────────
    fun saveResumePosition(guid: String, positionMs: Long) =
        prefs.edit().putLong(KEY_RESUME_PREFIX + guid, positionMs).apply()

    /**
     * Each video has its own key built from the prefix and guid. A result of 0 stands for both no
     * saved position and an unknown guid.
     */
    fun getResumePosition(guid: String): Long =
        prefs.getLong(KEY_RESUME_PREFIX + guid, 0L)

    /**
     * Removing the key makes getResumePosition return 0 again.
     */
    fun clearResumePosition(guid: String) =
        prefs.edit().remove(KEY_RESUME_PREFIX + guid).apply()

    // ── Watch history ──────────────────────────────────────
    fun addToWatchHistory(video: VideoModel) {
        // The whole stored list is decoded, changed and re-encoded on every add.
        val list = getWatchHistory().toMutableList()
        // Dropping any earlier entry with the same guid keeps each video once and moves a
        // rewatched one to the front.
        list.removeAll { it.guid == video.guid }
        list.add(0, video)
        // Trims from index 30 onward. A full list of 30 plus a new video is 31 long, so
        // subList(30, 31) removes the oldest; a rewatched video leaves the length unchanged.
        if (list.size > MAX_HISTORY) list.subList(MAX_HISTORY, list.size).clear()
        prefs.edit().putString(KEY_WATCH_HISTORY, gson.toJson(list)).apply()
    }

    fun getWatchHistory(): List<VideoModel> {
        // Without a stored string, an empty list is returned before Gson is called.
        val json = prefs.getString(KEY_WATCH_HISTORY, null) ?: return emptyList()
        return try {
            // The TypeToken carries the generic element type, so Gson builds VideoModel objects
            // rather than maps.
            val type = object : TypeToken<List<VideoModel>>() {}.type
            // Gson returns null for an empty string and throws on malformed JSON. Both end as an
            // empty list, so a corrupt entry reads as no history.
            gson.fromJson(json, type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }

    fun clearWatchHistory() = prefs.edit().remove(KEY_WATCH_HISTORY).apply()

    // ── Notifications ──────────────────────────────────────
    var notifBadge: Int
        get()   = prefs.getInt(KEY_NOTIF_BADGE, 0)
        set(v)  = prefs.edit().putInt(KEY_NOTIF_BADGE, v).apply()

    var isVipPopupHidden: Boolean
        get()   = prefs.getBoolean(KEY_VIP_POPUP_HIDDEN, false)
        set(v)  = prefs.edit().putBoolean(KEY_VIP_POPUP_HIDDEN, v).apply()

    /**
     * The newest entry goes first, and its id and timestamp both come from the clock at creation.
     */
    fun addNotification(title: String, body: String, type: String = "general") {
        val list = getNotifications().toMutableList()
        val newNotif = NotificationModel(
            id = System.currentTimeMillis().toString(),
            title = title,
            body = body,
            timestamp = System.currentTimeMillis(),
            type = type
        )
        list.add(0, newNotif)
        if (list.size > MAX_NOTIFICATIONS) {
            // Same trimming as the history: entries from the 51st on are dropped.
            list.subList(MAX_NOTIFICATIONS, list.size).clear()
        }
        prefs.edit().putString(KEY_NOTIFICATIONS, gson.toJson(list)).apply()
    }

    fun getNotifications(): List<NotificationModel> {
        val json = prefs.getString(KEY_NOTIFICATIONS, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<NotificationModel>>() {}.type
            // Same fallback as getWatchHistory: missing, empty or unreadable data reads as no
            // notifications.
            gson.fromJson(json, type) ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }

    fun clearNotifications() = prefs.edit().remove(KEY_NOTIFICATIONS).apply()

    // ── Ads ────────────────────────────────────────────────
    fun canShowAd(remoteLimit: Int = 5): Boolean {
        // The day key uses the default time zone, and Locale.US keeps the digits ASCII.
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val lastDate = prefs.getString(KEY_LAST_AD_DATE, "")
        // The first call on a new day, or with no stored date, records today, resets the counter
        // to 0 and allows an ad without checking the limit.
        if (today != lastDate) {
            prefs.edit().putString(KEY_LAST_AD_DATE, today).putInt(KEY_AD_IMPRESSIONS, 0).apply()
            return true
        }
        val count = prefs.getInt(KEY_AD_IMPRESSIONS, 0)
        // With the default limit of 5, counts 0 through 4 allow an ad and 5 refuses it.
        return count < remoteLimit
    }

    fun incrementAdImpressions() {
        // Does not check the date; it adds to whatever count canShowAd last left.
        val count = prefs.getInt(KEY_AD_IMPRESSIONS, 0)
        prefs.edit().putInt(KEY_AD_IMPRESSIONS, count + 1).apply()
    }
}
