package com.braralia.matrixsdk

/**
 * An error to be called when the configured room cannot be found.
 */
public class InvalidRoomException : Exception() {}
