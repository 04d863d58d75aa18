/*
 * Defines an opt-in marker for experimental theming API, so using marked declarations requires
 * explicit opt-in.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Binary retention keeps the marker in compiled output but hides it from reflection.
 */
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(message = "This API is experimental. It could change in the future without notice.")
annotation class ExperimentalThemingApi
