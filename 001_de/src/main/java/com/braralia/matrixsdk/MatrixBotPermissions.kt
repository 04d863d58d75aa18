package com.braralia.matrixsdk

import com.braralia.matrixsdk.handlers.PermissionHandler

/**
 * Handles the permissions of the bot in its room.
 */
public suspend fun MatrixBot.startPermissions(){
    // Uses the shared client from MatrixBot.Global with this bot's room.
    PermissionHandler.handlePermissions(
        MatrixBot.Global.client,
        this.room,
        this.logger
    )
}
