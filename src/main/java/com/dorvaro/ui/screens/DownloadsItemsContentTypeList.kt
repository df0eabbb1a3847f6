/*
 * Returns the content-type function's result, possibly null, for the item at the given position,
 * after converting the boxed index to an Int.
 */
package com.dorvaro.ui.screens

import kotlin.jvm.internal.Lambda

class DownloadsItemsContentTypeList<T>(private val contentType: Function1<T, Any?>, private val items: List<T>) :
    Lambda<Any?>(1), Function1<Any, Any?> {
    override fun invoke(index: Any): Any? = invoke((index as Number).toInt())

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
