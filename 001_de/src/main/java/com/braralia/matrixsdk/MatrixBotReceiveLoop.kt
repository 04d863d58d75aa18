package com.braralia.matrixsdk

/**
 * Receives incoming messages for the bot.
 */

public suspend fun MatrixBot.startReceiveLoop() {
    // Suspends for as long as receiveMessages does, so later steps wait.
    this.receiveMessages()
}
