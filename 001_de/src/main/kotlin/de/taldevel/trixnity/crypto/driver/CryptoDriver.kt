package de.taldevel.trixnity.crypto.driver

/** The native cryptography (olm, megolm, SAS) the key services use; not part of this project. */
interface CryptoDriver
