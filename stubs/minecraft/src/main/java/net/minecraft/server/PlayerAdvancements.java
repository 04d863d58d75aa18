// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** A player's advancements; award grants one (its one criterion) and announces it when it has a display. */
public class PlayerAdvancements {
    private final PlayerList playerList;
    private ServerPlayer player;

    public PlayerAdvancements(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public boolean award(AdvancementHolder advancement, String criterionKey) {
        advancement.value().display().ifPresent(display -> playerList.broadcastSystemMessage(Component.literal(
                player.getDisplayName().getString() + " has made the advancement [" + display.getTitle().getString() + "]"), false));
        return true;
    }
}
