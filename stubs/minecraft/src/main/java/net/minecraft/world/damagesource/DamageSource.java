// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** The generic damage source. */
public class DamageSource {
    public Component getLocalizedDeathMessage(LivingEntity entity) {
        return Component.literal(entity.getDisplayName().getString() + " died");
    }
}
