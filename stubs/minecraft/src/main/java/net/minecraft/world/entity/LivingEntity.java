// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public abstract class LivingEntity {
    public abstract Component getDisplayName();
}
