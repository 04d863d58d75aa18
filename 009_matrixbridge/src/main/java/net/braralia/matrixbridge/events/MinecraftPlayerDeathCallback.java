package net.braralia.matrixbridge.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Event callback invoke when a minecraft player died
 */
public interface MinecraftPlayerDeathCallback {
	/**
	 * On player death event
	 * @param player who died
	 * @param damageSource damageSource used to kill the player
	 */
	void onPlayerDeath(ServerPlayer player, DamageSource damageSource);

	/**
	 * The invoker passes the same player and damage source to every listener, in registration
	 * order; with none registered it does nothing.
	 */
	Event<MinecraftPlayerDeathCallback> EVENT = EventFactory.createArrayBacked(
			MinecraftPlayerDeathCallback.class,
			(listeners) -> (player, damageSource) -> {
				for (MinecraftPlayerDeathCallback listener: listeners)
					listener.onPlayerDeath(player, damageSource);
			}
	);
}
