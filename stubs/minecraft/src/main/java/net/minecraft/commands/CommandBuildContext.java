// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.commands;

/** The registries commands may look up; the mod's commands look up none. */
public interface CommandBuildContext {
}
