/*
 * Pairs a secret key request's content with its receiver device IDs and creation time,
 * serializable for storage.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.core.model.events.m.secret.SecretKeyRequestEventContent
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * The receiver IDs are held as a set, so a duplicate device ID is kept only once.
 */
@Serializable
data class StoredSecretKeyRequest(
    val content: SecretKeyRequestEventContent,
    val receiverDeviceIds: Set<String>,
    val createdAt: Instant,
)
