/*
 * Two composable overloads hand off to a UsersInGroupView obtained through get, and both pass it
 * one UserSearchHandler.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.util.UserSearchHandler
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

@Composable
fun UsersInGroup(
    userSearchHandler: UserSearchHandler,
) {
    get<UsersInGroupView>().create(
        userSearchHandler = userSearchHandler,
    )
}

/**
 * Takes the handler from the view model's nested createNewRoomViewModel.searchHandler.
 */
@Composable
fun UsersInGroup(
    createNewGroupViewModel: CreateNewGroupViewModel
) {
    get<UsersInGroupView>().create(createNewGroupViewModel.createNewRoomViewModel.searchHandler)
}
