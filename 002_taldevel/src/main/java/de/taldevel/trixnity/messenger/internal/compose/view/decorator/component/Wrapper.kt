/*
 * Holds a closeable component inside a ViewModel, which closes the component when the ViewModel is
 * cleared.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.lifecycle.ViewModel

import de.taldevel.trixnity.messenger.internal.component.CloseableComponent

internal class Wrapper<T : Any>(val component: CloseableComponent<T>) : ViewModel(component)
