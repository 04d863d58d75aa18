/*
 * Builds one composable lambda per icon, once, when the object is first accessed, and hands back
 * the same instance on every read, since no code here reassigns a field. Each entry wraps
 * composableLambdaInstance with an integer key, a tracked flag of false and a body that draws
 * exactly one icon. That icon is either a shared icon component, with the verification ones given
 * VerificationLevel.USER, or a Material Icon without a content description. The result is cast to
 * a plain @Composable () -> Unit, so readers see an ordinary function type. Entries never read one
 * another, so their order does not matter.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Wysiwyg
import androidx.compose.material.icons.filled.DoorFront
import androidx.compose.material.icons.filled.DoorSliding
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import de.taldevel.trixnity.messenger.compose.view.common.icons.BanIcon
import de.taldevel.trixnity.messenger.compose.view.common.icons.BlockIcon
import de.taldevel.trixnity.messenger.compose.view.common.icons.NeutralVerifiedIcon
import de.taldevel.trixnity.messenger.compose.view.common.icons.NotVerifiedIcon
import de.taldevel.trixnity.messenger.compose.view.common.icons.VerificationLevel
import de.taldevel.trixnity.messenger.compose.view.common.icons.VerifiedIcon

// Shared, stateless icon lambdas used by the user profile screen.
object UserProfileSingletons {
    /**
     * The first argument is the key Compose uses to identify this lambda; every entry here has a
     * different one, so two entries with the same body stay distinct. The false turns tracking
     * off: the body captures no values, so nothing in it can change between compositions.
     */
    @Suppress("ktlint")
    internal var verifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        -1858526730,
        false,
        @Composable {
            VerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        /**
         * The private setter keeps the property readable within the module, but only code inside
         * this object may replace the lambda.
         */
        private set

    @Suppress("ktlint")
    internal var neutralVerifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        663331519,
        false,
        @Composable {
            NeutralVerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var notVerifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        1494763268,
        false,
        @Composable {
            NotVerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        private set

    /**
     * Draws the same not-verified icon as notVerifiedUserIcon, but as a separate instance under
     * its own key; thirdNotVerifiedUserIcon and fourthNotVerifiedUserIcon follow the same pattern.
     */
    @Suppress("ktlint")
    internal var secondNotVerifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        -2040069789,
        false,
        @Composable {
            NotVerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var thirdNotVerifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        -1279935550,
        false,
        @Composable {
            NotVerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var fourthNotVerifiedUserIcon: @Composable () -> Unit = composableLambdaInstance(
        -519801311,
        false,
        @Composable {
            NotVerifiedIcon(VerificationLevel.USER)
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var banIcon: @Composable () -> Unit = composableLambdaInstance(
        -1269437323,
        false,
        @Composable {
            // BanIcon and BlockIcon are called with no arguments here, so their look comes
            // entirely from those components.
            BanIcon()
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var blockIcon: @Composable () -> Unit = composableLambdaInstance(
        808115565,
        false,
        @Composable {
            BlockIcon()
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var wysiwygIcon: @Composable () -> Unit = composableLambdaInstance(
        -1100554426,
        false,
        @Composable {
            // A null contentDescription gives the icon no accessibility label, so screen readers
            // treat it as decorative and any meaning must come from nearby text.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Wysiwyg,
                contentDescription = null,
            )
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var verifiedBadgeIcon: @Composable () -> Unit = composableLambdaInstance(
        -600732910,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Filled.Verified,
                contentDescription = null,
            )
        },
    ) as @Composable () -> Unit
        private set

    /**
     * Has the same body as banIcon, kept as its own instance with its own key.
     */
    @Suppress("ktlint")
    internal var secondBanIcon: @Composable () -> Unit = composableLambdaInstance(
        2009401150,
        false,
        @Composable {
            BanIcon()
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var personOffIcon: @Composable () -> Unit = composableLambdaInstance(
        2018239344,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Filled.PersonOff,
                contentDescription = null,
            )
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var doorSlidingIcon: @Composable () -> Unit = composableLambdaInstance(
        1322123055,
        false,
        @Composable {
            // DoorSliding and, below, DoorFront use Icon's default size and the surrounding
            // content tint, since neither is overridden here.
            Icon(
                imageVector = Icons.Filled.DoorSliding,
                contentDescription = null,
            )
        },
    ) as @Composable () -> Unit
        private set

    @Suppress("ktlint")
    internal var doorFrontIcon: @Composable () -> Unit = composableLambdaInstance(
        -1265236986,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Filled.DoorFront,
                contentDescription = null,
            )
        },
    ) as @Composable () -> Unit
        private set
}
