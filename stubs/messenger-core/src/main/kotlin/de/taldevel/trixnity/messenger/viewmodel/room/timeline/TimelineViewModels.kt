// Messenger core stand-in: the screens a timeline element opens (its report, metadata and dev info), through the
// project's Matrix client.
package de.taldevel.trixnity.messenger.viewmodel.room.timeline

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.RouteStack
import de.taldevel.trixnity.messenger.internal.routes.ReportMessageRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementMetadataRoute
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsNavigation
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementDevInfoViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModelImpl.TimelineElementHolderViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** The timeline element whose report, metadata or dev info the route stack shows. */
class TimelineNavigation(private val routes: RouteStack) {
    var element: TimelineElementHolderViewModelImpl? = null
        private set

    fun openReport(element: TimelineElementHolderViewModelImpl) {
        this.element = element
        routes.push(ReportMessageRoute)
    }

    fun openMetadata(element: TimelineElementHolderViewModelImpl) {
        this.element = element
        routes.push(TimelineElementMetadataRoute)
    }

    fun openDevInfo() = routes.push(TimelineElementDevInfoRoute)
    fun back() = routes.pop()
}

/** Reports the element's event to the server with the reason given; the dialog closes once the server took it. */
class ReportMessageViewModelImpl(
    private val client: MatrixClient,
    private val element: TimelineElementHolderViewModelImpl,
    private val coroutineScope: CoroutineScope,
    private val navigation: TimelineNavigation,
) : ReportMessageViewModel {
    override val messageReportReason = TextFieldViewModelImpl()

    override fun submitReportToMessage() {
        val reason = messageReportReason.value.text.trim().ifEmpty { null }
        coroutineScope.launch {
            client.api.room.reportEvent(element.event.roomId, element.event.id, reason).onSuccess { navigation.back() }
        }
    }

    override fun closeReportMessageDialog() = navigation.back()
}

class TimelineElementMetadataViewModelImpl(
    element: TimelineElementHolderViewModelImpl,
    private val navigation: TimelineNavigation,
    private val roomSettingsNavigation: RoomSettingsNavigation,
) : TimelineElementMetadataViewModel {
    /**
     * In this stub the history lists only the element itself, with no earlier edits, since edits
     * aren't tracked here; the library lists the versions of an edited message.
     */
    override val element = flowOf<TimelineElementHolderViewModel?>(element)
    override val elementHistory = flowOf<List<TimelineElementHolderViewModel>?>(listOf(element))
    override fun openDevInfo() = navigation.openDevInfo()
    override fun openUserProfile(userId: UserId) = roomSettingsNavigation.openUserProfile(userId)
    override fun back() = navigation.back()
}

/** The element's event as the client stored it (events are not encrypted here, so that is the decrypted one). */
class TimelineElementDevInfoViewModelImpl(element: TimelineElementHolderViewModelImpl, private val navigation: TimelineNavigation) :
    TimelineElementDevInfoViewModel {
    override val eventId = element.event.id
    override val decryptedEventJson = MutableStateFlow<String?>(prettyJson.encodeToString(element.event.json))
    override fun back() = navigation.back()

    private companion object {
        val prettyJson = Json { prettyPrint = true }
    }
}
