package com.braralia.matrixsdk

/**
 * Thrown by the sync collectors to stop collecting once the initial sync is done.
 */
public class InitialSyncCompletedException : Exception() {}
