// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.permissions;

/** The operator level of a command source. */
public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
