// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.network.chat;

import net.minecraft.server.level.ServerPlayer;

public record ChatType(String id) {
    public static final ChatType CHAT = new ChatType("chat");

    public static Bound bind(ChatType type, ServerPlayer sender) {
        return new Bound(new Holder(type), sender.getDisplayName());
    }

    /** A chat type with the name of the one who sent the message. */
    public record Bound(Holder chatType, Component name) {
    }

    public record Holder(ChatType value) {
        public boolean is(ChatType type) {
            return value.equals(type);
        }
    }
}
