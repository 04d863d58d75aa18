/*
 * Hands the room summary response on unchanged: invoke returns exactly the value it receives.
 */
package de.taldevel.trixnity.clientserverapi.client

class GetSummaryResponsePassThrough {
    suspend operator fun invoke(response: de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response): de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response = response
}
