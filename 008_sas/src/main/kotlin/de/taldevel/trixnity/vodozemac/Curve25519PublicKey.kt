// Declaration of the native vodozemac binding as the SAS adapters use it. The native library is not
// part of this project: its members are JNI declarations, and calling them without the library
// loaded fails with UnsatisfiedLinkError.
package de.taldevel.trixnity.vodozemac

class Curve25519PublicKey internal constructor(internal val ptr: Long)
