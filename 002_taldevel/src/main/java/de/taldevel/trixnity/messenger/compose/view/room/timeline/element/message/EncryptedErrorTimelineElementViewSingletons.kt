/*
 * Keeps four composable lambdas, each created once in this object, that all draw
 * EncryptedMessageErrorElement with no arguments. Two fit a slot that takes a () -> Unit callback,
 * and two take only the composer and change flags, so a caller passes whichever matches the
 * parameter it fills.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Memoized composable lambdas that render the encrypted-message error element
object EncryptedErrorTimelineElementViewSingletons {
    /**
     * The callback argument is discarded, so any action handed in is never run here.
     */
    internal val errorElementIgnoringCallback: Function3<() -> Unit, Composer, Int, Unit> =
        composableLambdaInstance(-1496301447, false, @Composable { _: () -> Unit ->
            EncryptedMessageErrorElement()
        }) as Function3<() -> Unit, Composer, Int, Unit>

    /**
     * Same output as errorElementIgnoringCallback, but it is a distinct instance.
     */
    internal val secondErrorElementIgnoringCallback: Function3<() -> Unit, Composer, Int, Unit> =
        composableLambdaInstance(797250414, false, @Composable { _: () -> Unit ->
            EncryptedMessageErrorElement()
        }) as Function3<() -> Unit, Composer, Int, Unit>

    /**
     * Only the Composer and Int change flags are taken, for slots with no argument.
     */
    internal val errorElement: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1845150025, false, @Composable {
            EncryptedMessageErrorElement()
        }) as Function2<Composer, Int, Unit>

    internal val secondErrorElement: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-21841011, false, @Composable {
            EncryptedMessageErrorElement()
        }) as Function2<Composer, Int, Unit>
}
