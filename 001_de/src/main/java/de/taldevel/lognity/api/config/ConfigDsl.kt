/*
 * A DSL marker: inside nested builder lambdas, outer receivers cannot be reached implicitly.
 */
package de.taldevel.lognity.api.config

@Retention(AnnotationRetention.BINARY)
@DslMarker
internal annotation class ConfigDsl
