/*
 * Describes one reel as mapped from Firebase Realtime Database and passed between Android
 * components as a Parcelable. Every parameter has a default, so a no-argument constructor exists
 * for database mapping, and unknown database fields are ignored. writeToParcel and Creator must
 * handle fields in the same order.
 */
package com.dorvaro.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class ReelModel(
    val id: String? = "",
    val videoUrl: String? = "",
    val thumbnailUrl: String? = "",
    val userId: String? = "",
    val username: String? = "",
    val caption: String? = "",
    val timestamp: Long? = 0L,
    val libraryId: String? = "",
    val apiKey: String? = "",
    val hidden: Boolean = false,
    val isAd: Boolean = false,
    val adModel: AdModel? = null
) : Parcelable {

    /**
     * Nullable timestamp and adModel are each preceded by a 1/0 presence flag so the reader knows
     * whether a value follows; booleans are written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(videoUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeString(caption)
        if (timestamp != null) {
            parcel.writeInt(1)
            parcel.writeLong(timestamp)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(libraryId)
        parcel.writeString(apiKey)
        parcel.writeInt(if (hidden) 1 else 0)
        parcel.writeInt(if (isAd) 1 else 0)
        // The ad model is written inline, right after its flag, by its own writeToParcel.
        if (adModel != null) {
            parcel.writeInt(1)
            adModel.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ReelModel> {
        /**
         * Arguments read values in write order, so changing a field in one method but not the
         * other shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): ReelModel = ReelModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) AdModel.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<ReelModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReelModel> = Creator()
    }
}
