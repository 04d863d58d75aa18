// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** A player on the server; the mod's mixins hook sendChatMessage, disconnect and die. */
public class ServerPlayer extends LivingEntity {
    private final MinecraftServer server;
    private final NameAndId nameAndId;
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, NameAndId nameAndId) {
        this.server = server;
        this.nameAndId = nameAndId;
        this.advancements = new PlayerAdvancements(server.getPlayerList(), this);
    }

    public NameAndId nameAndId() {
        return nameAndId;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(nameAndId.name());
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** Players are no operators on the stand-in. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, new PermissionSet(0));
    }

    /** Sends a chat message to this player's client; the stand-in has no clients (the server logs chat once). */
    public void sendChatMessage(OutgoingChatMessage message, boolean filtered, ChatType.Bound bound) {
    }

    /** Marks the connection closed; the stand-in has no connection to close. */
    public void disconnect() {
    }

    public void die(DamageSource damageSource) {
        server.getPlayerList().broadcastSystemMessage(damageSource.getLocalizedDeathMessage(this), false);
    }
}
