package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAvatar
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFloatingActionButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.viewmodel.util.avatarSize
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

/** Starting a chat with one user, drawn by the bound CreateNewChatView. */
@Composable
fun CreateNewChat(viewModel: CreateNewChatViewModel) = get<CreateNewChatView>().create(viewModel)

/** Creating a group, drawn by the bound CreateNewGroupView. */
@Composable
fun CreateNewGroup(viewModel: CreateNewGroupViewModel) = get<CreateNewGroupView>().create(viewModel)

/** The further options of a new group, folded until opened. */
@Composable
fun CreateNewGroupOptions(viewModel: CreateNewGroupViewModel) {
    val showOptions = remember(viewModel) { mutableStateOf(false) }
    get<CreateNewGroupOptionsView>().create(viewModel, showOptions)
}

/** The name of the new group; it may stay empty. */
@Composable
fun OptionalRoomNameInput(name: MutableState<TextFieldValue>) {
    OutlinedTextField(
        name.value, { name.value = it }, Modifier.fillMaxWidth(),
        label = { Text(get<I18nView>().createNewGroupRoomName()) }, singleLine = true,
    )
}

/** The topic of the new group; it may stay empty. */
@Composable
fun OptionalRoomTopicInput(topic: MutableState<TextFieldValue>) {
    OutlinedTextField(
        topic.value, { topic.value = it }, Modifier.fillMaxWidth(),
        label = { Text(get<I18nView>().createNewGroupTopic()) },
    )
}

/** The two entries above the user search: start a new group, or find an existing one. */
@Composable
fun AddOrSearchGroup(createNewChatViewModel: CreateNewChatViewModel) {
    val i18n = get<I18nView>()
    ThemedListItemButton(
        headlineContent = { Text(i18n.createNewGroupNewGroup()) },
        onClick = { createNewChatViewModel.createNewGroup() },
        leadingContent = { ThemedAvatar(avatarSize().dp, content = CreateNewChatSingletons.newGroupAvatarIcon) },
    )
    ThemedListItemButton(
        headlineContent = { Text(i18n.searchGroupTitle()) },
        onClick = { createNewChatViewModel.searchGroup() },
        leadingContent = { ThemedAvatar(avatarSize().dp, content = CreateNewChatSingletons.searchGroupAvatarIcon) },
    )
}

/** Creates the group; pinned to the bottom end and hidden while the group is being created. */
@Composable
fun BoxScope.CreateNewGroupButton(createNewGroupViewModel: CreateNewGroupViewModel) {
    val i18n = get<I18nView>()
    val isCreating by createNewGroupViewModel.isCreating.collectAsState()
    if (!isCreating) Box(Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 20.dp)) {
        ThemedFloatingActionButton(
            text = { Text(i18n.createNewGroupNewGroup()) },
            icon = { Icon(Icons.Default.Check, contentDescription = i18n.createNewGroupNewGroup()) },
            onClick = { createNewGroupViewModel.createNewGroup() },
            expanded = true,
        )
    }
}
