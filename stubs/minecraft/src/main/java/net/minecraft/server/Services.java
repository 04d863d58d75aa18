// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

/** The server's outside services; the stand-in has the lookup of player names alone. */
public record Services(UserNameToIdResolver nameToIdCache) {
}
