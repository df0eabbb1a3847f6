/*
 * Predicate that keeps only videos whose guid is non-empty and not all whitespace.
 */
package com.dorvaro.activities

import com.dorvaro.model.VideoModel

internal object NonBlankGuidFilter : (VideoModel) -> Boolean {
    override fun invoke(it: VideoModel): Boolean = it.guid.isNotBlank()
}
