/*
 * Handles /matrixbridge room join and leave by passing the greedy roomId argument to the bot and
 * replying to the sender.
 */
package net.braralia.matrixbridge.commands;

import com.mojang.brigadier.context.CommandContext;

import net.braralia.matrixbridge.Bridge;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class RoomCommand {
    public static int join(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String roomId = context.getArgument("roomId", String.class);
        // The boolean from joinRoom picks the reply, and false is reported as a room that could
        // not be discovered.
        boolean result = Bridge.bot.joinRoom(roomId);

        if (result) {
            source.sendSystemMessage(Component.literal("Successfully joined room " + roomId));
        } else {
            source.sendSystemMessage(Component.literal("Unable to discover room " + roomId));
        }

        return 1;
    }

    public static int leave(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String roomId = context.getArgument("roomId", String.class);

        // The success reply follows regardless, since no result from leaveRoom is checked.
        Bridge.bot.leaveRoom(roomId);

        source.sendSystemMessage(Component.literal("Successfully left room " + roomId));

        return 1;
    }
}
