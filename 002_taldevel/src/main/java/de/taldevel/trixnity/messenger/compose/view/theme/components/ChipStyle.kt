/*
 * Describes how a Material 3 chip looks and turns that description into the material3 types a chip
 * composable takes. A ChipStyle holds a shape, a Colors set, an optional Elevation and four
 * optional borders, and border() picks one border from the chip's enabled, selected and focused
 * state. Colors and Elevation keep one value per state and adapt to selectable, plain or static
 * chips through their forSelectableChip, forChip and forStaticChip methods. Their constructors are
 * private, so other code builds them through the companion factories. Those factories read
 * MaterialTheme.colorScheme through composable getters, so they must run inside a composition and
 * take the colors of the theme in effect at the call site.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ChipColors
import androidx.compose.material3.ChipElevation
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.SelectableChipElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Any of elevation and the four borders may be null; the class passes a null on to its caller
 * unchanged and puts no fallback of its own in place, except for the focus case inside border().
 */
data class ChipStyle(
    val shape: Shape,
    val colors: Colors,
    val elevation: Elevation?,
    val enabledBorder: BorderStroke?,
    val selectedBorder: BorderStroke?,
    val disabledBorder: BorderStroke?,
    val focusedBorder: BorderStroke?
) {
    // Disabled wins over focus, focus wins over selection.
    fun border(enabled: Boolean, selected: Boolean = false, hasFocus: Boolean = false): BorderStroke? =
        when {
            // No disabled-selected border exists, so a disabled chip gets disabledBorder whether
            // or not it is selected or focused. For example, enabled = false and selected = true
            // still returns disabledBorder.
            !enabled -> disabledBorder
            // enabled is always true here because the branch above already caught the disabled
            // case. A null focusedBorder falls through to the selected or enabled border. With
            // default(), a focused chip therefore keeps its selected or enabled border.
            enabled && hasFocus && focusedBorder != null -> focusedBorder
            // Unlike the focus branch, a null selectedBorder does not fall back here: enabled =
            // true, selected = true and selectedBorder = null returns null, not enabledBorder.
            selected -> selectedBorder
            else -> enabledBorder
        }

    @Immutable
    data class Colors private constructor(
        val containerColor: Color,
        val labelColor: Color,
        val leadingIconColor: Color,
        val trailingIconColor: Color,
        val disabledContainerColor: Color,
        val disabledLabelColor: Color,
        val disabledLeadingIconColor: Color,
        val disabledTrailingIconColor: Color,
        val selectedContainerColor: Color,
        val disabledSelectedContainerColor: Color,
        val selectedLabelColor: Color,
        val selectedLeadingIconColor: Color,
        val selectedTrailingIconColor: Color,
    ) {
        /**
         * Passes all thirteen colors by position, so the order here must match the parameter order
         * of the SelectableChipColors constructor. Swapping two lines would swap colors on screen
         * without any compile error, because every argument is a Color.
         */
        fun forSelectableChip(): SelectableChipColors =
            SelectableChipColors(
                containerColor,
                labelColor,
                leadingIconColor,
                trailingIconColor,
                disabledContainerColor,
                disabledLabelColor,
                disabledLeadingIconColor,
                disabledTrailingIconColor,
                selectedContainerColor,
                disabledSelectedContainerColor,
                selectedLabelColor,
                selectedLeadingIconColor,
                selectedTrailingIconColor
            )

        /**
         * ChipColors has no selected state, so this copies only the first eight colors and drops
         * the five selected ones. A chip built from this result looks the same whatever its
         * selection.
         */
        fun forChip(): ChipColors =
            ChipColors(
                containerColor,
                labelColor,
                leadingIconColor,
                trailingIconColor,
                disabledContainerColor,
                disabledLabelColor,
                disabledLeadingIconColor,
                disabledTrailingIconColor
            )

        // Uses the selected colors for both the enabled and the disabled state.
        fun forStaticChip(): ChipColors =
            ChipColors(
                selectedContainerColor,
                selectedLabelColor,
                selectedLeadingIconColor,
                selectedTrailingIconColor,
                selectedContainerColor,
                selectedLabelColor,
                selectedLeadingIconColor,
                selectedTrailingIconColor
            )

        companion object {
            // Flat chip colors: the container is transparent both enabled and disabled, so an
            // unselected chip shows only its label, icons and border. The defaults for the
            // disabled icons name ChipStyle.Colors explicitly because parameters of the same name
            // would otherwise shadow the private getters. Disabled label and icons use onSurface
            // at 0.38 alpha, and a disabled selected container uses onSurface at 0.12.
            @Composable
            fun default(
                containerColor: Color = Color.Transparent,
                labelColor: Color = unselectedLabelTextColor,
                leadingIconColor: Color = unselectedLeadingIconColor,
                trailingIconColor: Color = unselectedTrailingIconColor,
                disabledContainerColor: Color = Color.Transparent,
                disabledLabelColor: Color = disabledLabelTextColor.copy(alpha = DisabledLabelTextOpacity),
                disabledLeadingIconColor: Color = ChipStyle.Colors.disabledLeadingIconColor.copy(alpha = DisabledLeadingIconOpacity),
                disabledTrailingIconColor: Color = ChipStyle.Colors.disabledTrailingIconColor.copy(alpha = DisabledTrailingIconOpacity),
                selectedContainerColor: Color = flatSelectedContainerColor,
                disabledSelectedContainerColor: Color = flatDisabledSelectedContainerColor.copy(
                    alpha = FlatDisabledSelectedContainerOpacity
                ),
                selectedLabelColor: Color = selectedLabelTextColor,
                selectedLeadingIconColor: Color = ChipStyle.Colors.selectedLeadingIconColor,
                selectedTrailingIconColor: Color = ChipStyle.Colors.selectedTrailingIconColor
            ): Colors =
                Colors(
                    containerColor,
                    labelColor,
                    leadingIconColor,
                    trailingIconColor,
                    disabledContainerColor,
                    disabledLabelColor,
                    disabledLeadingIconColor,
                    disabledTrailingIconColor,
                    selectedContainerColor,
                    disabledSelectedContainerColor,
                    selectedLabelColor,
                    selectedLeadingIconColor,
                    selectedTrailingIconColor
                )

            // Elevated chip colors: the unselected container is surfaceContainerLow instead of
            // transparent, and the selected one is secondaryContainer. Both disabled container
            // colors default to onSurface at 0.12 alpha, so a disabled chip looks the same whether
            // or not it is selected.
            @Composable
            fun elevated(
                containerColor: Color = elevatedUnselectedContainerColor,
                labelColor: Color = unselectedLabelTextColor,
                leadingIconColor: Color = unselectedLeadingIconColor,
                trailingIconColor: Color = unselectedTrailingIconColor,
                disabledContainerColor: Color = elevatedDisabledContainerColor.copy(
                    alpha = ElevatedDisabledContainerOpacity
                ),
                disabledLabelColor: Color = disabledLabelTextColor.copy(alpha = DisabledLabelTextOpacity),
                disabledLeadingIconColor: Color = ChipStyle.Colors.disabledLeadingIconColor.copy(alpha = DisabledLeadingIconOpacity),
                disabledTrailingIconColor: Color = ChipStyle.Colors.disabledTrailingIconColor.copy(
                    alpha = DisabledTrailingIconOpacity
                ),
                selectedContainerColor: Color = elevatedSelectedContainerColor,
                disabledSelectedContainerColor: Color = elevatedDisabledContainerColor.copy(
                    alpha = ElevatedDisabledContainerOpacity
                ),
                selectedLabelColor: Color = selectedLabelTextColor,
                selectedLeadingIconColor: Color = ChipStyle.Colors.selectedLeadingIconColor,
                selectedTrailingIconColor: Color = ChipStyle.Colors.selectedTrailingIconColor
            ): Colors =
                Colors(
                    containerColor,
                    labelColor,
                    leadingIconColor,
                    trailingIconColor,
                    disabledContainerColor,
                    disabledLabelColor,
                    disabledLeadingIconColor,
                    disabledTrailingIconColor,
                    selectedContainerColor,
                    disabledSelectedContainerColor,
                    selectedLabelColor,
                    selectedLeadingIconColor,
                    selectedTrailingIconColor
                )

            // Spreads two colors over all thirteen slots: every container slot gets containerColor
            // and every label and icon slot gets contentColor. The enabled, disabled and selected
            // states therefore look alike, and forChip, forSelectableChip and forStaticChip all
            // give the same colors for a Colors built here.
            @Composable
            fun static(
                containerColor: Color = MaterialTheme.colorScheme.surfaceContainerLow,
                contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
            ): Colors =
                Colors(
                    containerColor,
                    contentColor,
                    contentColor,
                    contentColor,
                    containerColor,
                    contentColor,
                    contentColor,
                    contentColor,
                    containerColor,
                    containerColor,
                    contentColor,
                    contentColor,
                    contentColor
                )

            // Each opacity goes into copy(alpha = ...), which replaces the theme color's alpha
            // instead of scaling it. For example, onSurface with 0.38 becomes that color at 38
            // percent opacity, even if the scheme's onSurface were already partly transparent.
            private const val DisabledLabelTextOpacity = 0.38f
            private const val ElevatedDisabledContainerOpacity = 0.12f
            private const val FlatDisabledSelectedContainerOpacity = 0.12f
            private const val FlatDisabledUnselectedOutlineOpacity = 0.12f
            private const val DisabledLeadingIconOpacity = 0.38f
            private const val DisabledTrailingIconOpacity = 0.38f

            // Each getter reads MaterialTheme.colorScheme on every access and caches nothing. A
            // value therefore follows the theme at the call site, which is why the getters and
            // every factory that uses them must be @Composable.
            private val disabledLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val elevatedDisabledContainerColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val elevatedSelectedContainerColor: Color
                @Composable get() = MaterialTheme.colorScheme.secondaryContainer
            private val elevatedUnselectedContainerColor: Color
                @Composable get() = MaterialTheme.colorScheme.surfaceContainerLow
            private val flatDisabledSelectedContainerColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val flatDisabledUnselectedOutlineColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val flatSelectedContainerColor: Color
                @Composable get() = MaterialTheme.colorScheme.secondaryContainer
            private val flatUnselectedFocusOutlineColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val flatUnselectedOutlineColor: Color
                @Composable get() = MaterialTheme.colorScheme.outline
            private val focusIndicatorColor: Color
                @Composable get() = MaterialTheme.colorScheme.secondary
            private val selectedDraggedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedFocusLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedHoverLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedPressedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val unselectedDraggedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedFocusLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedHoverLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedPressedLabelTextColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            // The default arguments in default() and elevated() reach this getter and
            // disabledTrailingIconColor by their qualified names, then lower the alpha to 0.38.
            private val disabledLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val selectedDraggedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedFocusLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedHoverLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedPressedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val unselectedDraggedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.primary
            private val unselectedFocusLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.primary
            private val unselectedHoverLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.primary
            // The unselected leading icon uses primary, while the unselected label and trailing
            // icon use onSurfaceVariant. An unselected chip's leading icon is therefore the one
            // part tinted differently from its text.
            private val unselectedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.primary
            private val unselectedPressedLeadingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.primary
            private val disabledTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurface
            private val selectedDraggedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedFocusTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedHoverTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedPressedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val selectedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSecondaryContainer
            private val unselectedDraggedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedFocusTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedHoverTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedPressedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
            private val unselectedTrailingIconColor: Color
                @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
        }
    }

    @Immutable
    data class Elevation private constructor(
        val elevation: Dp,
        val pressedElevation: Dp,
        val focusedElevation: Dp,
        val hoveredElevation: Dp,
        val draggedElevation: Dp,
        val disabledElevation: Dp,
    ) {
        /**
         * Passes the six values by position into SelectableChipElevation, so the order of the
         * fields must stay as it is. Every argument is a Dp, so a swap would still compile.
         */
        fun forSelectableChip(): SelectableChipElevation =
            SelectableChipElevation(
                elevation,
                pressedElevation,
                focusedElevation,
                hoveredElevation,
                draggedElevation,
                disabledElevation
            )

        /**
         * Uses the same positional order as forSelectableChip, only building the ChipElevation
         * type that plain chips take.
         */
        fun forChip(): ChipElevation =
            ChipElevation(
                elevation,
                pressedElevation,
                focusedElevation,
                hoveredElevation,
                draggedElevation,
                disabledElevation
            )

        // Same elevation for every interaction state.
        fun forStaticChip(): ChipElevation =
            ChipElevation(elevation, elevation, elevation, elevation, elevation, elevation)

        /**
         * The factories differ only in their default levels, and any argument passed replaces that
         * one level.
         */
        companion object {
            // Flat elevation: 0.dp at rest, pressed and focused, 1.dp on hover and 8.dp while
            // dragged. disabledElevation defaults to the elevation argument, not to a fixed level,
            // so default(elevation = 2.dp) also gives a disabled chip 2.dp.
            @Composable
            fun default(
                elevation: Dp = Level0,
                pressedElevation: Dp = Level0,
                focusedElevation: Dp = Level0,
                hoveredElevation: Dp = Level1,
                draggedElevation: Dp = Level4,
                disabledElevation: Dp = elevation
            ): Elevation =
                Elevation(
                    elevation = elevation,
                    pressedElevation = pressedElevation,
                    focusedElevation = focusedElevation,
                    hoveredElevation = hoveredElevation,
                    draggedElevation = draggedElevation,
                    disabledElevation = disabledElevation
                )

            // Raised elevation: 1.dp at rest, pressed and focused, 3.dp on hover (Level2), 8.dp
            // while dragged and 0.dp when disabled, so a disabled chip lies flat even though an
            // enabled one is raised.
            @Composable
            fun elevated(
                elevation: Dp = Level1,
                pressedElevation: Dp = Level1,
                focusedElevation: Dp = Level1,
                hoveredElevation: Dp = Level2,
                draggedElevation: Dp = Level4,
                disabledElevation: Dp = Level0
            ): Elevation =
                Elevation(
                    elevation = elevation,
                    pressedElevation = pressedElevation,
                    focusedElevation = focusedElevation,
                    hoveredElevation = hoveredElevation,
                    draggedElevation = draggedElevation,
                    disabledElevation = disabledElevation
                )

            // The level numbers are not dp counts: Level2 is 3.dp and Level4 is 8.dp. Read the dp
            // value when changing a default.
            private val Level0 = 0.dp
            private val Level1 = 1.dp
            private val Level2 = 3.dp
            private val Level3 = 6.dp
            private val Level4 = 8.dp
            private val Level5 = 12.dp
        }
    }

    /**
     * Each factory builds its Colors and Elevation through the matching nested default() or
     * elevated(), so both call into the theme and both need a composition.
     */
    companion object {
        /**
         * Three borders come from FilterChipDefaults.filterChipBorder for the enabled, selected
         * and disabled states. focusedBorder stays null, so border() falls back to the selected
         * or enabled border whenever an enabled chip has focus.
         */
        @Composable
        fun default(
            shape: Shape = FilterChipDefaults.shape,
            colors: Colors = Colors.default(),
            elevation: Elevation? = Elevation.default(),
            enabledBorder: BorderStroke? = FilterChipDefaults.filterChipBorder(enabled = true, selected = false),
            selectedBorder: BorderStroke? = FilterChipDefaults.filterChipBorder(enabled = true, selected = true),
            disabledBorder: BorderStroke? = FilterChipDefaults.filterChipBorder(enabled = false, selected = false),
            focusedBorder: BorderStroke? = null
        ): ChipStyle = ChipStyle(shape, colors, elevation, enabledBorder, selectedBorder, disabledBorder, focusedBorder)

        /**
         * With its defaults, this style has no border for any state, so border() returns null
         * whether the chip is enabled, disabled, selected or focused. The elevated colors and the
         * 1.dp resting elevation set the chip apart from the surface instead.
         */
        @Composable
        fun elevated(
            shape: Shape = FilterChipDefaults.shape,
            colors: Colors = Colors.elevated(),
            elevation: Elevation? = Elevation.elevated(),
            enabledBorder: BorderStroke? = null,
            selectedBorder: BorderStroke? = null,
            disabledBorder: BorderStroke? = null,
            focusedBorder: BorderStroke? = null,
        ): ChipStyle = ChipStyle(shape, colors, elevation, enabledBorder, selectedBorder, disabledBorder, focusedBorder)
    }
}
