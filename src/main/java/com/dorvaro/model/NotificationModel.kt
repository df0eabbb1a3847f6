/*
 * Holds one notification's content, read flag and type; timestamp defaults to creation time;
 * Java-serializable.
 */
package com.dorvaro.model

import java.io.Serializable

data class NotificationModel(
    val id: String = "",
    val title: String = "",
    val body: String = "",
    val imageUrl: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val isRead: Boolean = false,
    val type: String = "general"
) : Serializable
