/*
 * A message plus a from_beginning flag that defaults to false.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class ResumeDownloadResponse(val message: String, @SerializedName("from_beginning") val fromBeginning: Boolean = false)
