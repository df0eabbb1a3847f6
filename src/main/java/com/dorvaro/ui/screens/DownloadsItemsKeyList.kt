/*
 * Returns the key function's result for the item at the given position, after converting the boxed
 * index to an Int.
 */
package com.dorvaro.ui.screens

import kotlin.jvm.internal.Lambda

class DownloadsItemsKeyList<T>(private val key: Function1<T, Any>, private val items: List<T>) :
    Lambda<Any>(1), Function1<Any, Any> {
    override fun invoke(index: Any): Any = invoke((index as Number).toInt())

    fun invoke(index: Int): Any = key.invoke(items[index])
}
