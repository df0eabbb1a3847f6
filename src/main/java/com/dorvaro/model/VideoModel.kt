/*
 * Holds one video's metadata as mapped by Gson, plus client-side fields for host, library key,
 * custom URLs and collection key that carry no @SerializedName. Getters build CDN thumbnail and
 * HLS playlist URLs from cdnHostname and guid, and the best getters prefer a custom URL whenever
 * it is non-blank. withCdn and safe produce instances with fallback values for empty or null
 * input. Parcelable support writes and reads all fourteen constructor fields in one fixed order,
 * so instances can be passed through Android intents and bundles.
 */
package com.dorvaro.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoModel(
    @SerializedName("guid")               val guid: String = "",
    @SerializedName("title")              val title: String = "",
    @SerializedName("length")             val length: Long = 0L,
    @SerializedName("status")             val status: Int = 0,
    @SerializedName("thumbnailFileName")  val thumbnailFileName: String = "thumbnail.jpg",
    @SerializedName("views")              val views: Long = 0L,
    @SerializedName("dateUploaded")       val dateUploaded: String = "",
    @SerializedName("width")              val width: Int = 0,
    @SerializedName("height")             val height: Int = 0,
    val cdnHostname: String = DEFAULT_CDN,
    val libraryKey: String = "",
    val videoUrl: String = "",       // custom video URL (if set, use instead of Bunny stream)
    val customThumbnailUrl: String = "",  // custom thumbnail URL (if set, use instead of Bunny thumbnail)
    val collectionKey: String = ""
) : Parcelable {

    /**
     * Formed from cdnHostname and guid alone; bestThumbnailUrl falls back to this when
     * customThumbnailUrl is blank.
     */
    val thumbnailUrl: String
        get() = "https://$cdnHostname/$guid/thumbnail.jpg"

    /**
     * HLS playlist under the same host and guid; bestStreamUrl returns this when videoUrl is
     * blank.
     */
    val streamUrl: String
        get() = "https://$cdnHostname/$guid/playlist.m3u8"

    /**
     * length is split as seconds into hours, minutes and seconds, and the hour field appears only
     * when nonzero, so 3725 gives 1:02:05 while 125 gives 2:05, with later fields zero-padded to
     * two digits.
     */
    val formattedDuration: String
        get() {
            val h = length / 3600
            val m = (length % 3600) / 60
            val s = length % 60
            return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
        }

    /** Returns a copy with the given CDN hostname and library key applied; the collection key is reset */
    fun withCdn(cdn: String, libKey: String = libraryKey): VideoModel = copy(
        cdnHostname = cdn,
        libraryKey = libKey,
        title = title.ifEmpty { "Untitled" },
        thumbnailFileName = thumbnailFileName.ifEmpty { "thumbnail.jpg" },
        collectionKey = ""
    )

    /** True if this video should use a custom external URL instead of Bunny CDN */
    val isCustomVideo: Boolean get() = videoUrl.isNotBlank()

    /** Best stream URL: custom videoUrl → Bunny CDN stream */
    val bestStreamUrl: String get() = if (videoUrl.isNotBlank()) videoUrl else streamUrl

    /** Best thumbnail URL: custom thumbnail → Bunny CDN thumbnail */
    val bestThumbnailUrl: String get() = if (customThumbnailUrl.isNotBlank()) customThumbnailUrl else thumbnailUrl

    override fun describeContents(): Int = 0

    /**
     * Field order here is the parcel format: createFromParcel must read the same types in exactly
     * this order, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid); dest.writeString(title); dest.writeLong(length)
        dest.writeInt(status); dest.writeString(thumbnailFileName); dest.writeLong(views)
        dest.writeString(dateUploaded); dest.writeInt(width); dest.writeInt(height)
        dest.writeString(cdnHostname); dest.writeString(libraryKey)
        dest.writeString(videoUrl); dest.writeString(customThumbnailUrl)
        dest.writeString(collectionKey)
    }

    companion object {
        /**
         * Host used whenever none is given, by the constructor, safe and the static URL helpers
         * below.
         */
        private const val DEFAULT_CDN = "video-cdn.example"

        /** Safe factory that substitutes defaults for null values */
        fun safe(
            guid: String?, title: String?, length: Long?,
            status: Int?, thumbnailFileName: String?,
            views: Long?, dateUploaded: String?,
            width: Int? = 0, height: Int? = 0,
            cdnHostname: String = DEFAULT_CDN
        ) = VideoModel(
            guid = guid ?: "",
            title = title ?: "Untitled",
            length = length ?: 0L,
            status = status ?: 0,
            thumbnailFileName = thumbnailFileName ?: "thumbnail.jpg",
            views = views ?: 0L,
            dateUploaded = dateUploaded ?: "",
            width = width ?: 0,
            height = height ?: 0,
            cdnHostname = cdnHostname
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoModel> {
            // Each readString is asserted non-null with !!, so a parcel holding a null string
            // throws here; writeToParcel writes only non-nullable String properties.
            override fun createFromParcel(p: Parcel) = VideoModel(
                guid = p.readString()!!,
                title = p.readString()!!,
                length = p.readLong(),
                status = p.readInt(),
                thumbnailFileName = p.readString()!!,
                views = p.readLong(),
                dateUploaded = p.readString()!!,
                width = p.readInt(),
                height = p.readInt(),
                cdnHostname = p.readString()!!,
                libraryKey = p.readString()!!,
                videoUrl = p.readString()!!,
                customThumbnailUrl = p.readString()!!,
                collectionKey = p.readString()!!
            )
            // Called by the framework when unparcelling arrays; every slot starts null.
            override fun newArray(size: Int): Array<VideoModel?> = arrayOfNulls(size)
        }

        /**
         * Static counterparts of the instance getters for callers holding only a video id and an
         * optional host.
         */
        fun thumbnailUrl(videoId: String, cdn: String = DEFAULT_CDN) = "https://$cdn/$videoId/thumbnail.jpg"
        fun streamUrl(videoId: String, cdn: String = DEFAULT_CDN) = "https://$cdn/$videoId/playlist.m3u8"
    }
}
