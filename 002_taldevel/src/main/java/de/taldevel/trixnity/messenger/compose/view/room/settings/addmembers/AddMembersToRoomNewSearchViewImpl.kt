package de.taldevel.trixnity.messenger.compose.view.room.settings.addmembers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorDialog
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersToRoomView
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchUsers
import de.taldevel.trixnity.messenger.compose.view.search.user.UsersInGroup
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersNewSearchViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel

class AddMembersToRoomNewSearchViewImpl : AddMembersToRoomView {
    private val log = Logger("de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersToRoomNewSearchViewImpl")

    @Composable
    override fun create(addMembersViewModel: AddMembersViewModel) {
        // The interface passes the general AddMembersViewModel, but this view needs the new-search
        // members. Any other view model type only logs a warning and renders nothing.
        if (addMembersViewModel !is AddMembersNewSearchViewModel) {
            log.warn { "Expected AddMembersToRoomNewSearchViewModel, but got: ${addMembersViewModel::class.simpleName}" }
            return
        }

        val i18n = get<I18nView>()
        // Collecting both flows as state recomposes the error dialog whenever the error or its
        // cause changes.
        val error by addMembersViewModel.error.collectAsState()
        val errorCause by addMembersViewModel.errorCause.collectAsState()

        // Box stacks its children, so the floating button and error dialog, declared after the
        // Column, are drawn above the search list.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Header(addMembersViewModel::back, i18n.addMembers())
                SearchUsers(
                    viewModel = addMembersViewModel.userSearchViewModel,
                    onUserClick = { user ->
                        addMembersViewModel.onUserClick(user)
                    },
                    footer = {
                        UndecryptableHistoryInfo(addMembersViewModel)
                        UsersInGroup(addMembersViewModel.groupUsersNewSearch, addMembersViewModel::removeUserFromGroup)
                    })
            }
            // This sits outside the Column so it overlays the list instead of being laid out below
            // it.
            AddMembersFloatingButton(addMembersViewModel)
            ErrorDialog(error, errorCause, addMembersViewModel::errorDismiss)
        }
    }
}
