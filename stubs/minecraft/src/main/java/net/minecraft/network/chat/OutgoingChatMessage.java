// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.network.chat;

public record OutgoingChatMessage(Component content) {
}
