package net.braralia.matrixbridge.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/**
 * Event callback called every time a minecraft player earn an advancement/challenge
 */
public interface MinecraftPlayerAdvancementCallback {
	/**
	 * On advancement earned event
	 * @param player who earned the advancement
	 * @param advancement the latest advancement
	 */
	void onAdvancementEarned(ServerPlayer player, String advancement);

	/**
	 * The invoker calls every registered listener in registration order; with no listeners, firing
	 * the event does nothing.
	 */
	Event<MinecraftPlayerAdvancementCallback> EVENT = EventFactory.createArrayBacked(
			MinecraftPlayerAdvancementCallback.class,
			(listeners) -> (player, advancement) -> {
				// An exception thrown by one listener stops the remaining listeners from being
				// called.
				for (MinecraftPlayerAdvancementCallback listener: listeners)
					listener.onAdvancementEarned(player, advancement);
			}
	);
}
