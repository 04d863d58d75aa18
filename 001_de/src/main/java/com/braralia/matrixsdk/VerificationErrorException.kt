package com.braralia.matrixsdk

/**
 * Verification error exception will be called when the session verification
 * has failed.
 */
public class VerificationErrorException: Exception(){}
