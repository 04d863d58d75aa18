package net.braralia.matrixbridge.mixins;

import net.braralia.matrixbridge.events.MinecraftPlayerJoinCallback;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin class used to attach source code to the player list to invoke custom events
 */
@Mixin(PlayerList.class)
public class PlayerListMixin {

	/**
	 * Player placed into the world after joining the server
	 * @param connection The player's connection
	 * @param player The joining player
	 * @param cookie The login data handed on to the game
	 * @param ci Mixin callback info
	 */
	@Inject(
			method = "placeNewPlayer",
			at = @At("HEAD")
	)
	private void onPlayerJoin(Connection connection, ServerPlayer player, CommonListenerCookie cookie, CallbackInfo ci) {
		MinecraftPlayerJoinCallback.EVENT.invoker().onPlayerJoin(player);
	}
}
