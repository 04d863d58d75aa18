/*
 * Keeps two reusable composable lambdas that put nothing into a BoxScope, so the same instance can
 * be passed on every recomposition. Each is built once by composableLambdaInstance under a fixed
 * integer key and handed out by its own getter. When called, a lambda asks the composer whether to
 * run. A run only opens and closes a trace event while tracing is active, and otherwise the lambda
 * skips to the end of its group.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the empty box-content lambdas used in AccountAvatar.kt as shared singletons.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$AccountAvatarKt` {
    @kotlin.jvm.JvmField
    private var lambda_91279511: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(
        -91279511,
        false,
        { _: BoxScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C:AccountAvatar.kt#how3mu")
            // Masking with 0x11 keeps bits 0 and 4. A value of exactly 16, such as changed = 0x10,
            // makes the first argument false so the composer may skip, while changed = 0x11 gives
            // 17 and the body runs.
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -91279511, changed, -1,
                        "de.taldevel.trixnity.messenger.compose.view.roomlist.header.ComposableSingletons\$AccountAvatarKt.lambda\$-91279511.<anonymous> (AccountAvatar.kt:248)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping to the group end keeps the composer's group structure in step when the
                // body does not run.
                composer.skipToGroupEnd()
            }
        }
    ) as Function3<BoxScope, Composer, Int, Unit>
    @kotlin.jvm.JvmField
    private var lambda_715953649: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(
        -715953649,
        false,
        { _: BoxScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C:AccountAvatar.kt#how3mu")
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -715953649, changed, -1,
                        "de.taldevel.trixnity.messenger.compose.view.roomlist.header.ComposableSingletons\$AccountAvatarKt.lambda\$-715953649.<anonymous> (AccountAvatar.kt:262)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
    ) as Function3<BoxScope, Composer, Int, Unit>
    public fun `getLambda$_91279511$trixnity_messenger_compose_view`(): Function3<BoxScope, Composer, Int, Unit> {
        return lambda_91279511
    }
    public fun `getLambda$_715953649$trixnity_messenger_compose_view`(): Function3<BoxScope, Composer, Int, Unit> {
        return lambda_715953649
    }
}
