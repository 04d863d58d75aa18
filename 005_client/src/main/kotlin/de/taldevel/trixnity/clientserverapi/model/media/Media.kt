/*
 * Declares media repository endpoints. UploadMedia takes raw bytes as its request, DownloadMedia
 * returns raw bytes, and the legacy URL preview returns two optional fields whose serial names
 * contain a colon.
 */
package de.taldevel.trixnity.clientserverapi.model.media

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * filename has no placeholder in the path, so Ktor Resources sends it as a query parameter. It
 * defaults to null.
 */
@Serializable
@Resource("/_matrix/media/v3/upload")
@HttpMethod(HttpMethodType.POST)
data class UploadMedia(@SerialName("filename") val filename: String? = null) : MatrixEndpoint<ByteArray, UploadMedia.Response> {
    @Serializable
    data class Response(@SerialName("content_uri") val contentUri: String)
}

/**
 * url and timestamp have no path placeholder, so both become query parameters. url is required and
 * timestamp may be null.
 */
@Serializable
@Resource("/_matrix/media/v3/preview_url")
@HttpMethod(HttpMethodType.GET)
data class GetUrlPreviewLegacy(
    @SerialName("url") val url: String,
    @SerialName("ts") val timestamp: Long? = null,
) : MatrixEndpoint<Unit, GetUrlPreviewLegacy.Response> {
    @Serializable
    data class Response(
        @SerialName("matrix:image:size") val size: Long? = null,
        @SerialName("og:image") val imageUrl: String? = null,
    )
}

/** The bytes of a file of the media repository (mxc://[serverName]/[mediaId]). */
@Serializable
@Resource("/_matrix/client/v1/media/download/{serverName}/{mediaId}")
@HttpMethod(HttpMethodType.GET)
data class DownloadMedia(
    @SerialName("serverName") val serverName: String,
    @SerialName("mediaId") val mediaId: String,
) : MatrixEndpoint<Unit, ByteArray>
