package de.taldevel.trixnity.crypto.sign

/** Signs and verifies keys for the key services. */
interface SignService
