/*
 * Stateless single-instance function that maps a library to its key, for use in collection
 * transforms.
 */
package com.dorvaro.activities

import com.dorvaro.model.LibraryModel

internal object LibraryKeyExtractor : (LibraryModel) -> String {
    override fun invoke(it: LibraryModel): String = it.key
}
