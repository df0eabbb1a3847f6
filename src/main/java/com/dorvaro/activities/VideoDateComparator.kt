/*
 * Orders videos by dateUploaded descending, since swapped arguments put later dates first.
 */
package com.dorvaro.activities

import com.dorvaro.model.VideoModel

import kotlin.comparisons.compareValues

class VideoDateComparator : Comparator<VideoModel> {
    override fun compare(a: VideoModel, b: VideoModel): Int = compareValues(b.dateUploaded, a.dateUploaded)
}
