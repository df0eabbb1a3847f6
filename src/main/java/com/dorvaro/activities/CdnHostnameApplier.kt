/*
 * Mapping function that replaces each video with the result of withCdn, given this library's
 * cdnHostname and key.
 */
package com.dorvaro.activities

import com.dorvaro.model.LibraryModel
import com.dorvaro.model.VideoModel

internal class CdnHostnameApplier(private val lib: LibraryModel) : (VideoModel) -> VideoModel {
    override fun invoke(it: VideoModel): VideoModel = it.withCdn(lib.cdnHostname, lib.key)
}
