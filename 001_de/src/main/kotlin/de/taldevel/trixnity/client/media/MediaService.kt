package de.taldevel.trixnity.client.media

import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import io.ktor.http.ContentType

/** The media repository of the account's server: files are uploaded and then named by their mxc:// URI. */
interface MediaService {
    /** Uploads [content]; the result is its mxc:// URI, which messages, profiles and room avatars carry. */
    suspend fun upload(content: ByteArray, contentType: ContentType?, fileName: String? = null): Result<String>

    /** The bytes of the file at [uri] (mxc://server/id). */
    suspend fun getMedia(uri: String): Result<ByteArray>
}

class MediaServiceImpl(private val api: MatrixClientServerApiClient) : MediaService {
    override suspend fun upload(content: ByteArray, contentType: ContentType?, fileName: String?): Result<String> =
        api.media.upload(content, contentType ?: ContentType.Application.OctetStream, fileName)

    override suspend fun getMedia(uri: String): Result<ByteArray> {
        val parts = uri.removePrefix("mxc://").split("/")
        if (!uri.startsWith("mxc://") || parts.size != 2) return Result.failure(IllegalArgumentException("not an mxc:// URI: $uri"))
        return api.media.download(parts[0], parts[1])
    }
}
