/*
 * Ignores whatever argument it receives and always returns null, for every item.
 */
package com.dorvaro.ui.screens

import kotlin.jvm.internal.Lambda

object DownloadsItemsKeyNull : Lambda<Nothing?>(1), Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
