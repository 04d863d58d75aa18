package net.braralia.matrixbridge.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/**
 * Event callback invoked when a player left a server
 */
public interface MinecraftPlayerLeftCallback {
	/**
	 * on player left event
	 * @param player who left
	 */
	void onPlayerLeft(ServerPlayer player);

	/**
	 * The invoker calls each registered listener in registration order; with no listeners, firing
	 * the event does nothing.
	 */
	Event<MinecraftPlayerLeftCallback> EVENT = EventFactory.createArrayBacked(
			MinecraftPlayerLeftCallback.class,
			(listeners) -> (player) -> {
				for(MinecraftPlayerLeftCallback listener: listeners)
					listener.onPlayerLeft(player);
			}
	);
}
