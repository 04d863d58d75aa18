/*
 * Keeps four composable lambdas, each created once in this object, that all draw
 * EncryptedMessageWaitElement with no arguments. Two fit a slot taking a () -> Unit callback, and
 * two take only the composer and change flags, letting callers pick the one whose type matches the
 * parameter they fill.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Memoized composable lambdas that render the encrypted-message wait element
object EncryptedWaitTimelineElementViewSingletons {
    /**
     * The callback argument is discarded, so any action handed in is never run here.
     */
    internal val waitElementIgnoringCallback: Function3<() -> Unit, Composer, Int, Unit> =
        composableLambdaInstance(1540246656, false, @Composable { _: () -> Unit ->
            EncryptedMessageWaitElement()
        }) as Function3<() -> Unit, Composer, Int, Unit>

    /**
     * Same output as waitElementIgnoringCallback, but a distinct instance.
     */
    internal val secondWaitElementIgnoringCallback: Function3<() -> Unit, Composer, Int, Unit> =
        composableLambdaInstance(-2062916181, false, @Composable { _: () -> Unit ->
            EncryptedMessageWaitElement()
        }) as Function3<() -> Unit, Composer, Int, Unit>

    /**
     * Only the Composer and Int change flags are taken, for slots with no argument.
     */
    internal val waitElement: Function2<Composer, Int, Unit> =
        composableLambdaInstance(795519594, false, @Composable {
            EncryptedMessageWaitElement()
        }) as Function2<Composer, Int, Unit>

    internal val secondWaitElement: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1865053862, false, @Composable {
            EncryptedMessageWaitElement()
        }) as Function2<Composer, Int, Unit>
}
