package de.taldevel.trixnity.crypto.olm

/** The olm account and sessions of this device. */
interface OlmStore
