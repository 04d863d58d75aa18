// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.network;

/** A player's network connection; the stand-in has no network, players come from its console. */
public class Connection {
}
