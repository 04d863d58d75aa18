/*
 * Renders the screen shown before an attachment is sent, driven by a SendAttachmentViewModel. The
 * error and the preview content are collected as Compose state, so a change in either recomposes
 * the screen. An error replaces only the middle preview area, while the title, divider and send
 * button stay. For images the preview bytes are turned into a bitmap inside a launched effect and
 * kept in remembered state; video, audio and other files show a typed icon instead, followed by
 * the file name and a dimmed size label.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.formatSize

class SendAttachmentViewImpl : SendAttachmentView {
    @Composable
    override fun create(sendAttachmentViewModel: SendAttachmentViewModel) {
        val i18n = get<I18nView>()
        val error = sendAttachmentViewModel.error.collectAsState().value
        // The size is wrapped in parentheses, and when the view model has no size the localized
        // "unknown" text goes inside them instead.
        val fileSize = "(${sendAttachmentViewModel.file.fileSize?.formatSize() ?: i18n.commonUnknown()})"

        // These flags are checked in order below (image, then video, then audio); the first one
        // equal to true picks the preview, and otherwise the generic file icon is shown.
        val isImage = sendAttachmentViewModel.isImage()
        val isVideo = sendAttachmentViewModel.isVideo()
        val isAudio = sendAttachmentViewModel.isAudio()

        val fileContent = sendAttachmentViewModel.previewFileContent.collectAsState().value

        // Remembered across recompositions and starting as null, so no image is drawn until the
        // conversion in the launched effect has stored a bitmap.
        var imageBitmap: ImageBitmap? by remember { mutableStateOf(null) }
        val messengerConfiguration = get<MatrixMessengerConfiguration>()

        Column(Modifier.fillMaxSize()) {
            SendAttachmentTitle(sendAttachmentViewModel)
            if (error != null) {
                ErrorView(error)
            } else {
                // The weight with fill = false lets this column take at most the height left over
                // by the title and the bottom row, without being stretched to fill it.
                Column(
                    Modifier
                        .fillMaxHeight()
                        .padding(horizontal = 20.dp)
                        .weight(weight = 1f, fill = false)
                        .align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Center,
                ) {
                    // Used only in the message shown when no image preview content is available.
                    val maxPreviewSize = messengerConfiguration.maxMediaSizeInMemory
                    when {
                        isImage == true -> {
                            when (fileContent) {
                                // no preview content means the file exceeds the in-memory limit
                                null -> {
                                    Text(i18n.filePreviewErrorTooBig(maxPreviewSize))
                                }

                                else -> {
                                    // The effect restarts only when isImage changes, so the
                                    // conversion runs once rather than on every recomposition.
                                    LaunchedEffect(isImage) {
                                        imageBitmap = fileContent.toImageBitmap()
                                    }
                                    // Null until the conversion finishes, so on the first frames
                                    // only the name and size text appear.
                                    imageBitmap?.let {
                                        // ContentScale.Inside draws the bitmap at its own size
                                        // unless it is larger than the bounds, in which case it is
                                        // scaled down to fit.
                                        Image(
                                            it,
                                            i18n.commonAttachment(),
                                            modifier =
                                                Modifier
                                                    .align(Alignment.CenterHorizontally)
                                                    .weight(1f, fill = false)
                                                    .clip(RoundedCornerShape(8.dp)),
                                            contentScale = ContentScale.Inside,
                                        )
                                    }
                                }
                            }
                        }

                        isVideo == true -> FileIcon(MaterialTheme.messengerIcons.typeVideo, i18n.commonVideo())
                        isAudio == true -> FileIcon(MaterialTheme.messengerIcons.typeAudio, i18n.commonAudio())
                        else -> FileIcon(MaterialTheme.messengerIcons.typeFile, i18n.commonFile())
                    }
                    Spacer(Modifier.size(10.dp))
                    Text(
                        buildAnnotatedString {
                            append(sendAttachmentViewModel.file.fileName)
                            // The pushed style is never popped, so it covers everything appended
                            // after it, here the space and the size label, while the file name
                            // keeps the default colour.
                            pushStyle(
                                SpanStyle(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f))
                            )
                            append(" ")
                            append(fileSize)
                        })
                }
            }
            // These last elements sit outside the error branch, so the divider and send button are
            // shown even when an error replaces the preview.
            Spacer(Modifier.size(20.dp))
            HorizontalDivider(Modifier.fillMaxWidth())
            SendAttachmentSendButton(sendAttachmentViewModel)
        }
    }
}
