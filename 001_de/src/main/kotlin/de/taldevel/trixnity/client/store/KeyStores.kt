package de.taldevel.trixnity.client.store

/** Stores of the end-to-end encryption feature, resolved by the key service definitions; no job here uses them. */
class KeyStore

class OlmCryptoStore

/** A user's last known presence, paired with the sync state by the user service. */
class UserPresence
