/*
 * Declares a no-argument callback that does nothing when invoked.
 */
package com.dorvaro.activities

internal val DISABLED_DIALOG_NO_OP: () -> Unit = {}
