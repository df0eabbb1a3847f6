/*
 * Comparator that orders videos by dateUploaded, latest first.
 */
package com.dorvaro.activities

import com.dorvaro.model.VideoModel

internal class DateUploadedDescComparator : Comparator<VideoModel> {
    /**
     * b is passed before a, which reverses the ascending order compareValues would give.
     */
    override fun compare(a: VideoModel, b: VideoModel): Int =
        compareValues(b.dateUploaded, a.dateUploaded)
}
