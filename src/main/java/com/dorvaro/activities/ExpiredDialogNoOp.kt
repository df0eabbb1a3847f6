package com.dorvaro.activities

/**
 * Empty callback used by handleAuthResponse.
 */
internal val EXPIRED_DIALOG_NO_OP: () -> Unit = {}
