package net.braralia.matrixbridge.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/**
 * Event callback invoke when a minecraft player join a server
 */
public interface MinecraftPlayerJoinCallback {
	/**
	 * On player join event
	 * @param player who joined
	 */
	void onPlayerJoin(ServerPlayer player);

	/**
	 * The invoker calls each registered listener in registration order; with no listeners, firing
	 * the event does nothing.
	 */
	Event<MinecraftPlayerJoinCallback> EVENT = EventFactory.createArrayBacked(
			MinecraftPlayerJoinCallback.class,
			(listeners) -> (player) -> {
				for(MinecraftPlayerJoinCallback listener: listeners)
					listener.onPlayerJoin(player);
			}
	);
}
