package com.dorvaro.model

/**
 * Represents a single streaming video library.
 *
 * emoji:     optional category emoji shown on the pill button (e.g. "🎵", "📚", "🍎")
 * planAccess: which plans can see this library.
 *            - empty list = visible to ALL users (including guests)
 *            - populated  = only users whose plan is in this list can see it
 *            - "guest" in the list = visible to guests; otherwise hidden from guests
 */
data class LibraryModel(
    val key: String = "",
    val name: String = "",
    val libraryId: String = "",
    val apiKey: String = "",
    val cdnHostname: String = "",
    val active: Boolean = true,
    val order: Int = 0,
    val emoji: String = "🎬",
    val planAccess: List<String> = emptyList()
) {
    fun videoStreamUrl(guid: String): String =
        "https://$cdnHostname/$guid/playlist.m3u8"

    fun thumbnailUrl(guid: String): String =
        "https://$cdnHostname/$guid/thumbnail.jpg"

    fun isValid(): Boolean =
        libraryId.isNotBlank() && apiKey.isNotBlank() && cdnHostname.isNotBlank()

    /**
     * Returns true if [plan] may access this library.
     * Guest ("guest") gets access to unrestricted libraries and to libraries explicitly assigned to guests.
     * ID 372500 is always accessible to everyone including guests — cannot be restricted.
     */
    fun isAccessibleBy(plan: String): Boolean {
        // Checked before any plan rule, so this libraryId is visible to every plan, guests
        // included, whatever planAccess holds.
        if (libraryId == "372500") return true  // guest-allowed library: no restrictions, ever
        // A list holding only "guest" admits guests but no other plan.
        if (plan == "guest") return planAccess.isEmpty() || planAccess.contains("guest")
        if (planAccess.isEmpty()) return true
        return plan in planAccess
    }
}
