package com.braralia.matrixsdk.wrappers

import de.taldevel.trixnity.core.model.UserId

/**
 * The sender of a room message as handed to the message receivers.
 */
class MatrixUser(val userId: UserId, val displayName: String)
