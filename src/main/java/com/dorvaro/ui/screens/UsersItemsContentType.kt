/*
 * Adapts a per-item contentType function to indexes: index 2 yields contentType(items[2]); an
 * index outside items throws from the list lookup.
 */
package com.dorvaro.ui.screens

import kotlin.jvm.internal.Lambda

// Maps an index of the users list to the content type of the item at that index.
class UsersItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
