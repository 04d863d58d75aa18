/*
 * Flow collector that shows a fixed localized "file could not be loaded" message for each non-null
 * value.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import kotlinx.coroutines.flow.FlowCollector

internal class SetErrorOnLoadFailure(
    private val setError: (String) -> Unit,
    private val i18n: I18nView,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // The value's own text is never shown. Null values are ignored and do not clear an earlier
        // error.
        if (value != null) {
            setError(i18n.fileCouldNotBeLoaded())
        }
    }

}
