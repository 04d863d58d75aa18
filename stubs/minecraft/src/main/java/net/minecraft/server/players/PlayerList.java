// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The online players; system and chat messages are logged on the console, as the stand-in has no clients. */
public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlayerList");
    private final List<ServerPlayer> players = new ArrayList<>();
    private final UserWhiteList whiteList = new UserWhiteList();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public UserWhiteList getWhiteList() {
        return whiteList;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.nameAndId().name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        players.add(player);
        broadcastSystemMessage(Component.literal(player.getDisplayName().getString() + " joined the game"), false);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info(message.getString());
    }

    /** Logs the message and sends it to every player. */
    public void broadcastChatMessage(OutgoingChatMessage message, ServerPlayer sender, ChatType.Bound bound) {
        LOGGER.info("<{}> {}", bound.name().getString(), message.content().getString());
        for (ServerPlayer player : players) {
            player.sendChatMessage(message, false, bound);
        }
    }
}
