/*
 * Renders a created child of the report-message router, showing MessageReport with the child's
 * view model when the instance is a report view.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import com.arkivanov.decompose.Child
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.ReportMessageRouter
import androidx.compose.runtime.Composable

internal object ComposableSingletonsTimeline {
    internal val lambda: @Composable (Child.Created<ReportMessageRouter.Config, ReportMessageRouter.Wrapper>) -> Unit = {
        when(val wrapper = it.instance) {
            is ReportMessageRouter.Wrapper.ReportMessageView -> MessageReport(wrapper.viewModel)
            // The None wrapper draws nothing, so no report UI appears while that child is active.
            ReportMessageRouter.Wrapper.None -> Unit
        }
    }
}
