package de.taldevel.trixnity.utils

/** A prepared atomic update: the value to store. */
class AtomicUpdateAndRunResult(val update: Any?)
