/*
 * Holds one Hema account record and derives from it an expiry check, dates formatted in the device
 * locale, and the whole days remaining until validTill.
 */
package com.dorvaro.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class HemaUser(
    val userId      : String  = "",
    val passwordHash: String  = "",
    val name        : String  = "",
    val phone       : String  = "",
    val createdAt   : Long    = 0L,
    val validTill   : Long    = 0L,
    val isActive    : Boolean = false
) {
    /**
     * True only once the current time is past validTill, so a validTill of 0 counts as expired.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() > validTill
    fun validTillFormatted(): String =
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(validTill))
    fun createdAtFormatted(): String =
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(createdAt))
    fun daysLeft(): Long {
        val diff = validTill - System.currentTimeMillis()
        // Integer division truncates, so 1.9 days (164,160,000 ms) gives 1, and a past date gives
        // 0.
        return (diff / (1000 * 60 * 60 * 24)).coerceAtLeast(0)
    }
}
