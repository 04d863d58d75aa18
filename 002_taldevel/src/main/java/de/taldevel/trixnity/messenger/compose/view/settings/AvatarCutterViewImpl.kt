/*
 * Shows a dialog with the view model's avatar image and lets the user accept or cancel it. The
 * upload flag, error and image bytes are collected from the view model as Compose state. The bytes
 * are turned into a bitmap in a LaunchedEffect keyed on them, so conversion runs again only when
 * the byte array changes. The accept button calls the view model's accept, and both dismissing and
 * closing the dialog call cancel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.viewmodel.settings.AvatarCutterViewModel

class AvatarCutterViewImpl : AvatarCutterView {
    @Composable
    override fun create(avatarCutterViewModel: AvatarCutterViewModel) {
        val i18n = DI.get<I18nView>()
        val selectFileState by avatarCutterViewModel.upload.collectAsState()
        val error by avatarCutterViewModel.error.collectAsState()
        // The remembered bitmap survives recomposition and stays null until the effect has
        // converted a byte array.
        var bitmapImage by remember { mutableStateOf<ImageBitmap?>(null) }

        val byteArray by avatarCutterViewModel.avatarImage.collectAsState()
        // ByteArray equality is by reference, so every new array instance restarts this effect,
        // even if its contents match the previous one.
        LaunchedEffect(byteArray) {
            // A null byteArray skips conversion through the safe call, so the bitmap is reset to
            // null and the logging branch below runs too.
            bitmapImage = byteArray?.toImageBitmap().also { bitmapImage ->
                if (bitmapImage == null) {
                    log.error { "failed to create bitmap image " }
                }
            }
        }
        ThemedAdaptiveDialog(
            onDismissRequest = { avatarCutterViewModel.cancel() },
        ) {
            AdaptiveDialogHeader(
                onClose = avatarCutterViewModel::cancel,
            ) {
                Text(avatarCutterViewModel.avatarCutterHeading)
            }
            AdaptiveDialogContent {
                // The error is a delegated property, so Kotlin cannot smart-cast it after the null
                // check, which is why the next line needs the non-null assertion.
                if (error != null) {
                    ErrorView(error!!)
                }
                // The image area is composed only once a bitmap exists, and weight(1f) gives it
                // the space left over along the content layout's axis.
                bitmapImage?.let { image ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        var modifier = Modifier.align(Alignment.Center).fillMaxSize()
                        // circleCrop gets the dialog container colour and the bitmap's pixel width
                        // and height, so it depends on the current image size.
                        modifier = modifier.circleCrop(MaterialTheme.components.adaptiveDialog.container.color, image.width, image.height)
                        Image(
                            bitmap = image,
                            contentDescription = i18n.commonAvatar(),
                            modifier = modifier
                        )
                    }
                }
            }
            AdaptiveDialogFooter {
                // Accept stays disabled until a bitmap exists and while an upload is running, so
                // accept cannot be pressed again during an upload.
                ThemedButton(
                    onClick = avatarCutterViewModel::accept,
                    enabled = bitmapImage != null && !selectFileState,
                    style = MaterialTheme.components.primaryButton
                ) {
                    if (selectFileState) {
                        // The spinner takes the check icon's size with zero padding, so the button
                        // keeps the same layout while an upload runs.
                        ThemedProgressIndicator(
                            style = MaterialTheme.components.extraSmallCircularProgressIndicator.copy(
                                size = MaterialTheme.components.primaryButton.iconSize,
                                padding = PaddingValues(0.dp),
                            )
                        )
                    } else {
                        Icon(
                            Icons.Default.Check, null,
                            Modifier.size(MaterialTheme.components.primaryButton.iconSize)
                        )
                    }
                    // The spacer keeps the same gap between the icon or spinner and the label in
                    // both states.
                    Spacer(Modifier.size(MaterialTheme.components.commonButton.iconSpacing))
                    Text(text = i18n.commonAccept())
                }
            }
        }
    }
}
