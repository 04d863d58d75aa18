/*
 * Shows a popup bar of icon buttons, one for each entry in the given list of file picker types,
 * and reports the tapped type back through onSelect. Each branch wraps a themed icon button in a
 * tooltip, and both the tooltip and the icon's description use the same i18n string. A click only
 * calls onSelect. Closing the popup is left to the caller, which is also told of outside
 * dismissals through onDismiss.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons

class FilePickerTypeSelectionViewImpl : FilePickerTypeSelectionView {
    @Composable
    override fun create(
        availableTypes: List<FilePickerType>,
        onSelect: (FilePickerType) -> Unit,
        onDismiss: () -> Unit
    ) {
        // Resolves the i18n view on each composition. Its functions supply the label text for
        // every branch below.
        val i18n: I18nView = get()
        // Converts 98 dp to pixels with the current density, then negates it so the popup moves up
        // from its centre-end anchor. For example, at density 2.0 this gives IntOffset(0, -196).
        val popupOffset = -with(LocalDensity.current) { 98.dp.roundToPx() }
        // onDismissRequest is handed straight to the caller's onDismiss, so this view keeps no
        // open or closed state of its own.
        Popup(alignment = Alignment.CenterEnd, offset = IntOffset(0, popupOffset), onDismissRequest = onDismiss) {
            // Clipping and the border use the same 8 dp rounded shape, so the surface colour stays
            // inside the primary-coloured outline. The horizontal padding keeps the box 10 dp from
            // each side of the popup.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(8.dp)
                    ),
                color = MaterialTheme.colorScheme.surface
            ) {
                // The buttons appear in the order of availableTypes, spaced evenly across the full
                // width. Duplicate entries give duplicate buttons. An empty list still shows the
                // bordered bar, with only its 20 dp vertical padding.
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                    availableTypes.forEach {
                        // Each branch builds the same tooltip and button structure. Only the label
                        // function and the icon differ.
                        when (it) {
                            FilePickerType.ATTACHMENT_FILE -> {
                                Tooltip(tooltip = {
                                    Text(text = i18n.fileDialogLoadFileButton())
                                }) {
                                    // The click lambda is remembered, keyed on onSelect and the
                                    // current type. The same lambda is reused across
                                    // recompositions until either key changes.
                                    ThemedIconButton(
                                        onClick = remember(onSelect, it) { { onSelect(it) } },
                                        style = MaterialTheme.components.commonIconButton,
                                    ) {
                                        Icon(MaterialTheme.messengerIcons.attachFile, i18n.fileDialogLoadFileButton())
                                    }
                                }
                            }

                            FilePickerType.IMAGE_FILE -> {
                                Tooltip(tooltip = {
                                    Text(text = i18n.fileDialogLoadImageButton())
                                }) {
                                    ThemedIconButton(
                                        onClick = remember(onSelect, it) { { onSelect(it) } },
                                        style = MaterialTheme.components.commonIconButton,
                                    ) {
                                        Icon(MaterialTheme.messengerIcons.attachImage, i18n.fileDialogLoadImageButton())
                                    }
                                }
                            }

                            // This type uses the same attachImage icon as IMAGE_FILE, so only the
                            // tooltip and description text set the two buttons apart.
                            FilePickerType.IMAGE_AND_VIDEO_FILE -> {
                                Tooltip(tooltip = {
                                    Text(text = i18n.fileDialogLoadImageOrVideoButton())
                                }) {
                                    ThemedIconButton(
                                        onClick = remember(onSelect, it) { { onSelect(it) } },
                                        style = MaterialTheme.components.commonIconButton,
                                    ) {
                                        Icon(MaterialTheme.messengerIcons.attachImage, i18n.fileDialogLoadImageOrVideoButton())
                                    }
                                }
                            }

                            // Photo capture uses the recordPhoto icon with the take-image label.
                            FilePickerType.PHOTO_CAPTURE -> {
                                Tooltip(tooltip = {
                                    Text(text = i18n.fileDialogTakeImageButton())
                                }) {
                                    ThemedIconButton(
                                        onClick = remember(onSelect, it) { { onSelect(it) } },
                                        style = MaterialTheme.components.commonIconButton,
                                    ) {
                                        Icon(MaterialTheme.messengerIcons.recordPhoto, i18n.fileDialogTakeImageButton())
                                    }
                                }
                            }

                            // Video capture uses the recordVideo icon with the take-video label.
                            // Its click passes VIDEO_CAPTURE to onSelect in the same way as the
                            // other branches.
                            FilePickerType.VIDEO_CAPTURE -> {
                                Tooltip(tooltip = {
                                    Text(text = i18n.fileDialogTakeVideoButton())
                                }) {
                                    ThemedIconButton(
                                        onClick = remember(onSelect, it) { { onSelect(it) } },
                                        style = MaterialTheme.components.commonIconButton,
                                    ) {
                                        Icon(MaterialTheme.messengerIcons.recordVideo, i18n.fileDialogTakeVideoButton())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
