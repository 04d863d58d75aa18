package com.braralia.matrixsdk

/**
 * Starts verification process for the session
 * using the verify type and token of the bot.
 *
 * Logs the outcome of the verification
 */
public suspend fun MatrixBot.startVerification(){
    // Every outcome, success included, arrives as one of these exceptions; any other exception
    // reaches the caller.
    try {
        Verification.verifyDevice(
            MatrixBot.Global.client,
            this.verifyType,
            this.verifyToken
        )
    } catch (_: VerificationAlreadyException) {
        logger.info("Session has already been verified")
    } catch (_: VerificationErrorException) {
        logger.error("Unable to verify session. Please check token config")
    } catch (_: VerificationSuccessException) {
        logger.info("Session has been successfully verified")
    }
}
