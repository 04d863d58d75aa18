/*
 * Keeps only the first maxLength characters; a negative maxLength makes take throw.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.text.input.TextFieldValue

fun TextFieldValue.maxLength(maxLength: Int): TextFieldValue =
    copy(text = text.take(maxLength))
