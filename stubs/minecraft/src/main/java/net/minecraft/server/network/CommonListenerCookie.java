// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.network;

/** What the login hands on to the play phase; nothing here. */
public class CommonListenerCookie {
}
