package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.fillMaxWidth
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
