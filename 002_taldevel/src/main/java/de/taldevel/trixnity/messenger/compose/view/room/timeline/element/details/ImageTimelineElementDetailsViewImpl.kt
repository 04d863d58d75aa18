/*
 * Shows an image message full-screen inside the file details dialog, with panning and zooming. The
 * composable starts the media load once and collects the element's bytes, progress and error
 * flows. It decodes the bytes into a bitmap sized to the available space, then shows one of these:
 * a decode-failure notice, the image itself, a download progress indicator, or a placeholder with
 * the error. The zoom state is shared by the gesture handler, the zoom buttons and zoomModifier,
 * while the pan offset changes only through gestures.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.DownloadProgress
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.util.SupportedMimeTypes
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

import io.ktor.http.ContentType

import kotlinx.coroutines.delay

import kotlin.reflect.KClass

class ImageTimelineElementDetailsViewImpl : ImageTimelineElementDetailsView {

    /**
     * Declares the view model class this details view renders, so callers can match an element to
     * this view by its class.
     */
    override val supports: KClass<RoomMessageTimelineElementViewModel.FileBased.Image> =
        RoomMessageTimelineElementViewModel.FileBased.Image::class

    /**
     * Delegates entirely to SupportedMimeTypes, so the set of image types accepted here is
     * whatever that helper accepts.
     */
    override fun supportsMimeType(mimeType: ContentType): Boolean {
        return SupportedMimeTypes.isSupportedImage(mimeType)
    }

    @Composable
    override fun create(
        element: RoomMessageTimelineElementViewModel.FileBased.Image,
        onSave: () -> Unit,
        onClose: () -> Unit,
    ) {
        val i18n = get<I18nView>()

        val imageByteArray = element.loadMediaResultBytes.collectAsState().value
        val loadProgress = element.loadMediaProgress.collectAsState().value
        val loadError = element.loadMediaError.collectAsState().value
        var offset by remember { mutableStateOf(Offset.Zero) }
        // Kept as a MutableState object rather than a delegated var so the same instance can be
        // handed to ZoomButtons and zoomModifier, which may read and change it alongside the
        // gestures.
        val zoom = remember { mutableStateOf(1f) }
        // Written by the key handler below and read by zoomModifier, so whether modifier-key
        // zooming is active depends on the latest key event.
        val canZoom = remember { mutableStateOf(false) }
        // Each gesture multiplies the current zoom and clamps it to 0.2..4; for example, zoom 3
        // with zoomChange 1.5 gives 4.5, which is stored as 4. The offset simply accumulates, with
        // no bound.
        val state = rememberTransformableState { zoomChange, offsetChange, _ ->
            zoom.value = (zoom.value * zoomChange).coerceIn(0.2f, 4f)
            offset += offsetChange
        }

        // Keyed on Unit, so the load starts once when this composable enters composition and is
        // not restarted on recomposition.
        LaunchedEffect(Unit) {
            element.loadMedia()
        }
        FileBasedDetailsDialog(
            element,
            onSave = onSave,
            onClose = onClose,
            additionalButtons = {
                ZoomButtons(zoom)
            }
        ) {
            val focusRequester = remember { FocusRequester() }
            BoxWithConstraints(Modifier.zIndex(0f)) {
                val density = LocalDensity.current
                // Decoding is redone only when the byte array changes. The target size is the
                // largest width and height the box allows, converted to pixels. If there are no
                // bytes yet, the result is null.
                val imageBitmap = remember(imageByteArray) {
                    imageByteArray?.let {
                        it.toImageBitmap(
                            with(density) { maxWidth.roundToPx() },
                            with(density) { maxHeight.roundToPx() },
                        )
                    }
                }
                // focusRequester comes before focusable so that requestFocus targets this
                // focusable node, letting its key handler receive events.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusRequester(focusRequester)
                        .focusable()
                        .onKeyEvent {
                            // Runs on every key event, presses and releases alike, so releasing
                            // Ctrl or Meta clears the flag. Returning false leaves the event
                            // unconsumed.
                            canZoom.value = it.isCtrlPressed || it.isMetaPressed
                            return@onKeyEvent false
                        }
                        .zoomModifier(focusRequester, canZoom, zoom)
                        .background(MaterialTheme.colorScheme.background)
                        .transformable(state),
                    contentAlignment = Alignment.Center
                ) {
                    // the bytes are there but could not be decoded into an image
                    if (imageByteArray != null && imageBitmap == null) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                MaterialTheme.messengerIcons.typeFile,
                                contentDescription = i18n.commonFile(),
                                modifier = Modifier
                                    .size(96.dp)
                                    .align(Alignment.CenterHorizontally),
                                tint = MaterialTheme.colorScheme.onBackground
                            )
                            Text(i18n.imageCouldNotBeLoaded(), color = MaterialTheme.colorScheme.onBackground)
                        }
                    }

                    // The graphicsLayer applies pan and zoom at draw time, so the image is moved
                    // and scaled around its layer's centre without a new layout pass.
                    if (imageBitmap != null) {
                        Image(
                            imageBitmap,
                            contentDescription = "",
                            modifier = Modifier.graphicsLayer {
                                translationX = offset.x
                                translationY = offset.y
                                scaleX = zoom.value
                                scaleY = zoom.value
                            }
                        )
                    }

                    // Progress is shown only while no bytes exist; once the bytes arrive, the
                    // indicator disappears even if a progress value is still present. The cancel
                    // action stops the load through the element.
                    if (loadProgress != null && imageByteArray == null) {
                        DownloadProgress(loadProgress, element::cancelLoadMedia)
                    }

                    // Neither bytes nor progress covers both the moment before loading starts and
                    // a load that ended without data. The element's error text is shown if it has
                    // one, otherwise the generic message.
                    if (imageByteArray == null && loadProgress == null) {
                        Box(Modifier.align(Alignment.Center), contentAlignment = Alignment.TopStart) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Icon(
                                    MaterialTheme.messengerIcons.typeImage,
                                    contentDescription = i18n.commonImage(),
                                    modifier = Modifier
                                        .size(96.dp)
                                        .align(Alignment.CenterHorizontally),
                                    tint = MaterialTheme.colorScheme.onBackground
                                )
                                if (loadError != null) {
                                    Text(loadError, color = MaterialTheme.colorScheme.onBackground)
                                } else {
                                    Text(i18n.imageCouldNotBeLoaded(), color = MaterialTheme.colorScheme.onBackground)
                                }
                            }
                        }
                    }

                }
            }
            // Requests focus once, 200 ms after this content is composed, so key events reach the
            // image box without the user clicking it first.
            LaunchedEffect(Unit) {
                delay(200)
                focusRequester.requestFocus()
            }
        }
    }
}
