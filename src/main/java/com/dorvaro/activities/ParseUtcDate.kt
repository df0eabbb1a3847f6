package com.dorvaro.activities

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Date

/** Reads an ISO date-time in UTC ("2024-05-01T12:30:00", fraction and a trailing Z optional); null if it is not one. */
fun parseUtcDate(text: String): Date? =
    runCatching { Date.from(LocalDateTime.parse(text.removeSuffix("Z")).toInstant(ZoneOffset.UTC)) }.getOrNull()
