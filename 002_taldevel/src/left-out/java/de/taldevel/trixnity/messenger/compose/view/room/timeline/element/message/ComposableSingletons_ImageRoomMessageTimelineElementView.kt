/*
 * Holds one composable block as an object property, created once so every use of it shares the
 * same instance instead of building a new lambda on each recomposition.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator

// Memoized progress indicator shown inside the image surface while loading
object `ComposableSingletons$ImageRoomMessageTimelineElementViewKt` {
    /**
     * The cast adds the Composer and Int change-flag parameters that the Compose runtime passes
     * alongside the BoxScope receiver, so callers invoke it with all three; it draws
     * ThemedProgressIndicator with 4 dp padding in the theme's circular indicator style.
     */
    internal val `lambda$-778598688`: Function3<BoxScope, Composer, Int, Unit> =
        composableLambdaInstance(-778598688, false, @Composable { _: BoxScope ->
            ThemedProgressIndicator(
                Modifier.padding(4.dp),
                MaterialTheme.components.circularProgressIndicator
            )
        }) as Function3<BoxScope, Composer, Int, Unit>
}
