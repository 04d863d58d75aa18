package com.braralia.matrixsdk

/**
 * Verify type selects how the MatrixBot verifies its session: with a recovery
 * key, with a passphrase, or not at all.
 */
public enum class VerifyType{KEY, PASSPHRASE, DISABLED}
