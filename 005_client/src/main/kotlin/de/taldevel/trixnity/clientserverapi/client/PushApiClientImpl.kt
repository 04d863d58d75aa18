package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient

/** The push rule, pusher and notification endpoints of the API, as its response steps name it. */
class PushApiClientImpl(val baseClient: MatrixApiClient)

/** The user endpoints: one definition, [UserApiClient]. */
typealias UserApiClientImpl = UserApiClient
