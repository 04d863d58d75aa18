/*
 * A private extension that only delegates to the bot's joinRooms.
 */
package com.braralia.matrixsdk

/**
 * Runs [MatrixBot.joinRooms].
 */
private suspend fun MatrixBot.joinRoomsTask() {
    joinRooms()
}
