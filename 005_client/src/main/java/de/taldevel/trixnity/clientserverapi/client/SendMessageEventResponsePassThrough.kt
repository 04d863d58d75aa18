/*
 * A suspend function value that returns the SendEventResponse it receives, for use as a no-op
 * handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.SendEventResponse

class SendMessageEventResponsePassThrough : suspend (SendEventResponse) -> SendEventResponse {
    override suspend fun invoke(response: SendEventResponse): SendEventResponse = response
}
