/*
 * Turns a per-item key function into a per-index one by looking up items[index]; the index must
 * lie within items.
 */
package com.dorvaro.ui.screens

// Maps an index of the users list to the key of the item at that index.
class UsersItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
