package com.braralia.matrixsdk

/**
 * Verification already exception will be called when verification has already
 * been performed
 */
public class VerificationAlreadyException: Exception(){}
