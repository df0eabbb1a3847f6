/*
 * Adapts a per-item contentType function to indexes: index 2 yields contentType(items[2]); an
 * index outside items throws from the list lookup.
 */
package com.dorvaro.ui.screens

// Maps an index of the users list to the content type of the item at that index.
class UsersItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
