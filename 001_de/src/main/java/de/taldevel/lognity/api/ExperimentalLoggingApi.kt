package de.taldevel.lognity.api

/**
 * Marks logging API that may still change; callers must opt in to use it.
 */
@RequiresOptIn(message = "This logging API is experimental and may change.")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
public annotation class ExperimentalLoggingApi
