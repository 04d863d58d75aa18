/*
 * The sources a file picker can offer, including camera capture.
 */
package de.taldevel.trixnity.messenger.compose.view.common

enum class FilePickerType() {
    ATTACHMENT_FILE,
    IMAGE_FILE,
    IMAGE_AND_VIDEO_FILE,
    PHOTO_CAPTURE,
    VIDEO_CAPTURE,
}
