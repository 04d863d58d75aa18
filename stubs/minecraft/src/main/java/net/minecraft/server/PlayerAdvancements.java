// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import java.util.HashSet;
import java.util.Set;

/**
 * A player's advancements. Each has one criterion here, so its first award completes it: its rewards are granted and,
 * with a display, it is announced; a later award of it changes nothing.
 */
public class PlayerAdvancements {
    private final PlayerList playerList;
    private ServerPlayer player;
    private final Set<AdvancementHolder> done = new HashSet<>();

    public PlayerAdvancements(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public boolean award(AdvancementHolder advancement, String criterionKey) {
        if (!done.add(advancement)) {
            return false;
        }
        advancement.value().rewards().grant(player);
        advancement.value().display().ifPresent(display -> playerList.broadcastSystemMessage(Component.literal(
                player.getDisplayName().getString() + " has made the advancement [" + display.getTitle().getString() + "]"), false));
        return true;
    }
}
