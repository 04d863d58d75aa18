// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;

/** What a completed advancement gives its player; the stand-in gives nothing. */
public record AdvancementRewards() {
    public void grant(ServerPlayer player) {
    }
}
