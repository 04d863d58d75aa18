// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Who runs a command: the console (player null) or a player. */
public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(ServerPlayer player, PermissionSet permissions) {
        this.player = player;
        this.permissions = permissions;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** The console logs the message; a player's message is shown with the player's name, as it has no client here. */
    public void sendSystemMessage(Component message) {
        if (player == null) {
            LOGGER.info(message.getString());
        } else {
            LOGGER.info("[to {}] {}", player.getDisplayName().getString(), message.getString());
        }
    }
}
