/*
 * Describes one ad with a default for every property, so it can be built with no arguments, and
 * copies it through Android Parcels by hand. When Firebase maps database data onto it, fields the
 * class lacks are skipped. writeToParcel and the nested Creator must handle the same fields in the
 * same order.
 */
package com.dorvaro.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class AdModel(
    val id: String? = "",
    val name: String? = "",
    val type: String? = "IMAGE",
    val mediaUrl: String? = "",
    val thumbnailUrl: String? = "",
    val destinationUrl: String? = "",
    val ctaText: String? = "Learn More",
    val weight: Int = 1,
    val status: String? = "ACTIVE",
    val startDate: Long = 0L,
    val endDate: Long = Long.MAX_VALUE,
    val createdAt: Long = System.currentTimeMillis()
) : Parcelable {

    /**
     * A new field must be written here and read at the same position in createFromParcel, or each
     * later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(mediaUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(destinationUrl)
        parcel.writeString(ctaText)
        parcel.writeInt(weight)
        parcel.writeString(status)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        parcel.writeLong(createdAt)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AdModel> {
        // Reads the fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): AdModel {
            // createdAt is taken from the parcel, so the copy keeps its timestamp instead of the
            // System.currentTimeMillis() default.
            return AdModel(
                id = parcel.readString(),
                name = parcel.readString(),
                type = parcel.readString(),
                mediaUrl = parcel.readString(),
                thumbnailUrl = parcel.readString(),
                destinationUrl = parcel.readString(),
                ctaText = parcel.readString(),
                weight = parcel.readInt(),
                status = parcel.readString(),
                startDate = parcel.readLong(),
                endDate = parcel.readLong(),
                createdAt = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AdModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdModel> = Creator()
    }
}
