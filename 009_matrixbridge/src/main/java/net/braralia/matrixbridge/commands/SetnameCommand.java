/*
 * Handles /matrixbridge setname by passing the whole greedy name argument to the bot as its
 * display name, then confirming to the sender.
 */
package net.braralia.matrixbridge.commands;

import com.mojang.brigadier.context.CommandContext;

import net.braralia.matrixbridge.Bridge;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class SetnameCommand {
    public static int setname(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String name = context.getArgument("name", String.class);

        // The name is passed exactly as typed, spaces included.
        Bridge.bot.setDisplayName(name);

        source.sendSystemMessage(Component.literal("Set bot display name to " + name));

        return 1;
    }
}
