package com.braralia.matrixsdk

import com.braralia.matrixsdk.MatrixBot.Global
import de.taldevel.trixnity.clientserverapi.model.user.ProfileField

/**
 * Sets/updates the display name of the bot
 *
 * @param[name]: The new display name
 */
internal suspend fun MatrixBot.displayNameTask(name: String) {
    // Only the display name field is set; other profile fields keep their values.
    val field: ProfileField = ProfileField.DisplayName(name)
    Global.client.setProfileField(field)
    logger.info("Set bot display name to $name")
}
