/*
 * Returns the given room summary response unchanged, so it can stand wherever a response step is
 * expected.
 */
package de.taldevel.trixnity.clientserverapi.client

class GetSummaryResponsePassThroughAlt {
	suspend operator fun invoke(response: de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response): de.taldevel.trixnity.clientserverapi.model.room.GetSummary.Response = response
}
