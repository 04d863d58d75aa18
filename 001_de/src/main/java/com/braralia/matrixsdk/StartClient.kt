package com.braralia.matrixsdk

import com.braralia.matrixsdk.MatrixBot.Global
import kotlin.jvm.internal.Ref

/**
 * Takes information from the bot class and initialises a matrix client at a base level.
 */
internal suspend fun MatrixBot.startClient(
    running: Ref.BooleanRef
) {
        Global.client = Initialisation.initClient(
        homeserver,
        username,
        password,
        deviceName,
        configDir,
        databaseType,
        databaseName,
        databaseHostname,
        databaseUsername,
        databasePassword
        )
    logger.info("Succesfully logged into Matrix!")
    ensureRoomValidity(room)
    clearOutbox()
    // Set last, so running is true only after login, the room check and the outbox flush completed
    // without throwing.
    running.element = true
}
