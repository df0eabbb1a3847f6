package com.dorvaro.activities

/**
 * Empty callback used by handleAuthResponse.
 */
internal val AUTH_RESPONSE_NO_OP_ONE: () -> Unit = {}
