/*
 * Ready-made composable lambdas that draw a forward arrow, a check mark or a gray row of hash
 * marks, each built once as a field and then shared.
 */
package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Composable lambdas of the self-verification steps, held once and reused.
 */
internal object ComposableSingletonsSelfVerificationSteps {
    /**
     * The arrow is auto-mirrored, so it flips in right-to-left layouts, and the null description
     * leaves it out of accessibility announcements.
     */
    internal val lambda_1918331658: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowForward, contentDescription = null)
    }

    internal val lambda_43328694: @Composable () -> Unit = @Composable {
        // Eleven copies of "#### " plus a final "####" give twelve four-character groups, 59
        // characters in all.
        Text(text = "#### ".repeat(11) + "####", color = Color.LightGray)
    }

    /**
     * The check icon is the same as in the next field, but the RowScope receiver lets it fill
     * row-scoped content slots.
     */
    internal val lambda_1980866655: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Outlined.Check, contentDescription = null)
    }

    internal val lambda_107899124: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Outlined.Check, contentDescription = null)
    }

    internal val lambda_708029081: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowForward, contentDescription = null)
    }

    internal val lambda_121304626: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowForward, contentDescription = null)
    }
}
