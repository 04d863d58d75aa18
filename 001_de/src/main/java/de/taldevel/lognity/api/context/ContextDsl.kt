/*
 * Marks ContextBuilder so nested DSL lambdas cannot implicitly reach outer receivers.
 */
package de.taldevel.lognity.api.context

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@DslMarker
public annotation class ContextDsl
