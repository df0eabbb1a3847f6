/*
 * Declares a no-argument callback that does nothing when invoked.
 */
package com.dorvaro.activities

internal val AUTH_RESPONSE_NO_OP_TWO: () -> Unit = {}
