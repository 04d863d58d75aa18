package com.braralia.matrixsdk

/**
 * An error to be called when the bot is not joined to any rooms.
 */
public class UnjoinedRoomException : Exception() {}
