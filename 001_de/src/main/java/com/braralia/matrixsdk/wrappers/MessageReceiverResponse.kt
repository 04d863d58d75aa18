package com.braralia.matrixsdk.wrappers

/**
 * What a message receiver reports back: ERROR is logged, INTERRUPT stops the receive loop.
 */
enum class MessageReceiverResponse { SUCCESS, ERROR, INTERRUPT }
