package net.braralia.matrixbridge.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/**
 * Event callback called every time a minecraft player send a chat message
 */
public interface MinecraftPlayerChatCallback {
	/**
	 * On player chat event
	 * @param player who sended the message
	 * @param message message send
	 */
	void onPlayerChat(ServerPlayer player, String message);

	/**
	 * The invoker forwards each message to all registered listeners in registration order; no
	 * listeners means nothing happens.
	 */
	Event<MinecraftPlayerChatCallback> EVENT = EventFactory.createArrayBacked(
			MinecraftPlayerChatCallback.class,
			(listeners) -> (player, message) -> {
				for (MinecraftPlayerChatCallback listener: listeners)
					listener.onPlayerChat(player, message);
			}
	);
}
