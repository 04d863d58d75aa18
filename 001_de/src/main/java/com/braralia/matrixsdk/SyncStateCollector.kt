package com.braralia.matrixsdk

import de.taldevel.trixnity.clientserverapi.client.SyncState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Sync State Collector manages the Flow of the SyncState.
 *
 * It receives mostly signals regarding when the bot gets
 * connected or disconnected from the home server. It handles logging
 * the event into the bot logger.
 *
 * When the [SyncState] is in error, the [errored] boolean is set to true; the restore resets it,
 * so each later outage is logged again.
 */
internal class SyncStateCollector(
    private val errored: Ref.BooleanRef,
    private val bot: MatrixBot
) : FlowCollector<SyncState> {
    override suspend fun emit(value: SyncState) {
        // Logs a restore only after an earlier error, so the normal first RUNNING state stays
        // silent.
        if (value == SyncState.RUNNING && errored.element) {
            bot.logger.info(
                "Connection to homeserver has been restored!"
            )
            errored.element = false
        }
        if (value == SyncState.ERROR) {
            // Logs only when not already errored, so repeated ERROR states of one outage give a single
            // message.
            if (!errored.element) {
                bot.logger.error(
                    "Connection to homeserver has been interrupted. Please check " +
                            "network connection"
                )
            }
            errored.element= true
        }
    }
}
