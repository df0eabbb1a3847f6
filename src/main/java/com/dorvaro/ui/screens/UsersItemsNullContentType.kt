/*
 * Returns null for every item, whatever its value, from one shared function object.
 */
package com.dorvaro.ui.screens

// Default content type for the users list: every item gets null.
object UsersItemsNullContentType : (Any?) -> Void? {
    override operator fun invoke(it: Any?): Void? = null
}
