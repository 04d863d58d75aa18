package de.taldevel.trixnity.client.media

/** A media file the client has loaded, held by the platform. */
interface PlatformMedia {
    /** The file's bytes. */
    suspend fun toByteArray(): ByteArray
}
