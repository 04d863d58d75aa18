package com.braralia.matrixsdk

/**
 * Verification success exception will be called when the session verification
 * has been successful.
 */
public class VerificationSuccessException: Exception(){}
