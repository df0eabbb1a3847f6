/*
 * Returns null for every item, whatever its value, from one shared function object.
 */
package com.dorvaro.ui.screens

import kotlin.jvm.internal.Lambda

// Default content type for the users list: every item gets null.
object UsersItemsNullKey : Lambda<Void?>(1), Function1<Any?, Void?> {
    override operator fun invoke(it: Any?): Void? = null
}
