/*
 * Returns its UploadMedia.Response argument unchanged, which fits the one-argument suspend handler
 * shape without altering the value.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.media.UploadMedia

private suspend fun passThroughUploadMediaResponse(
    value: UploadMedia.Response
): UploadMedia.Response = value
