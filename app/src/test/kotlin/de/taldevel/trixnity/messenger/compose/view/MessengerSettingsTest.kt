package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import de.taldevel.trixnity.messenger.ProfileManagerImpl
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals

/** The user settings' screens as the window opens them from the user settings. */
@OptIn(ExperimentalTestApi::class)
class MessengerSettingsTest : MessengerServerTest() {
    @Test
    fun `V7 the appearance settings open from the user settings and high contrast changes the theme shown and the window's`() =
        runComposeUiTest {
            routes.replaceAll(UserSettingsRoute)
            setContent { MessengerWindowContent(koin) }
            onNodeWithText("Appearance").performClick()
            waitForIdle()
            assertEquals(listOf(UserSettingsRoute, AppearanceSettingsRoute), routes.routes.value)
            val theme = onNodeWithContentDescription("Colors")
            val before = theme.captureToImage().toPixelMap().buffer
            val header = onRoot().captureToImage().toPixelMap()[5, 5]
            onNode(hasText("High contrast") and isSelectable()).assertIsNotSelected().performClick()
            waitForIdle()
            onNode(hasText("High contrast") and isSelectable()).assertIsSelected()
            assertFalse(before.contentEquals(theme.captureToImage().toPixelMap().buffer))
            // the window takes the theme too: its header's color changes
            assertNotEquals(header, onRoot().captureToImage().toPixelMap()[5, 5])
        }

    @Test
    fun `V7 the profiles settings list the profiles and delete one that is not in use`() = runComposeUiTest {
        val profileManager = koin.get<ProfileManagerImpl>()
        profileManager.createProfile("Work")
        profileManager.createProfile("Home")
        routes.replaceAll(UserSettingsRoute)
        setContent { MessengerWindowContent(koin) }
        onNodeWithText("Profiles").performClick()
        waitForIdle()
        assertEquals(listOf(UserSettingsRoute, ProfilesSettingsRoute), routes.routes.value)
        onAllNodesWithContentDescription("Delete").filter(isNotEnabled()).fetchSemanticsNodes().single()
        onAllNodesWithContentDescription("Delete").filter(isEnabled()).onFirst().performClick()
        waitForIdle()
        assertEquals(setOf("Home"), profileManager.profiles.value.keys)
        onNodeWithText("Work").assertDoesNotExist()
        onNodeWithContentDescription("Delete").assertIsNotEnabled()
    }
}
