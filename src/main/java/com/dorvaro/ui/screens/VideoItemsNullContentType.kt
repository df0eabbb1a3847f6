package com.dorvaro.ui.screens

// Default content type: every item maps to null.
object VideoItemsNullContentType : (Any?) -> Nothing? {
    /**
     * Returning null gives every row the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
