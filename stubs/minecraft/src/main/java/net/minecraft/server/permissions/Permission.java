// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.permissions;

/** A permission that needs the given operator level. */
public record Permission(int level) {
}
