/*
 * Handles /matrixbridge reload by running Bridge.reload and telling the sender the outcome.
 */
package net.braralia.matrixbridge.commands;

import com.mojang.brigadier.context.CommandContext;

import net.braralia.matrixbridge.Bridge;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class ReloadCommand {
    public static int reload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.sendSystemMessage(Component.literal("Reloading bridge!"));
        // The start message goes out before the reload, only a failure adds a second message, and
        // 1 is returned either way.
        if (!Bridge.reload()) {
            source.sendSystemMessage(Component.literal("Failed to reload config. Please check console"));
            return 1;
        }

        return 1;
    }
}
