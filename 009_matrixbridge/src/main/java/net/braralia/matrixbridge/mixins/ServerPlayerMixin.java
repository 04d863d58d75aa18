package net.braralia.matrixbridge.mixins;

import net.braralia.matrixbridge.events.MinecraftPlayerChatCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerDeathCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerLeftCallback;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin class used to attach source code to some function to invoke custom events
 */
@Mixin(ServerPlayer.class)
public class ServerPlayerMixin {

	/**
	 * Player send message to other entity
	 * @param message The chat message
	 * @param filtered Whether the message is filtered
	 * @param params The receiver and the sender of the message
	 * @param ci Mixin callback info
	 */
	@Inject(
			method = "sendChatMessage",
			at = @At("HEAD")
	)
	private void sendChatMessage(OutgoingChatMessage message, boolean filtered, ChatType.Bound params, CallbackInfo ci) {
		// Casting through Object lets the mixin refer to the ServerPlayer instance it is merged
		// into.
		ServerPlayer player = ((ServerPlayer) (Object) this);
		String senderName = params.name().getString();

		// Only messages of the plain CHAT type are forwarded; any other chat type is skipped.
		if(!params.chatType().is(ChatType.CHAT))
			return;

		// This runs for every receiving player, so forwarding only when the receiver's display
		// name matches the sender name reports a broadcast message once.
		if(!player.getDisplayName().getString().equals(senderName))
			return;

		MinecraftPlayerChatCallback.EVENT.invoker().onPlayerChat(player, message.content().getString());
	}

	/**
	 * Player disconnect from the server
	 * @param ci Mixin callback info
	 */
	@Inject(
			method = "disconnect",
			at = @At("HEAD")
	)
	private void onDisconnect(CallbackInfo ci) {
		ServerPlayer player = (ServerPlayer)((Object)this);

		// Injected at HEAD, so listeners run before the disconnect itself is processed.
		MinecraftPlayerLeftCallback.EVENT.invoker().onPlayerLeft(player);
	}

	/**
	 * Operation done when player died
	 * @param damageSource damageSource that killed the player
	 * @param ci Mixin callback info
	 */
	@Inject(
			method = "die",
			at = @At("HEAD")
	)
	private void onDeath(DamageSource damageSource, CallbackInfo ci) {
		ServerPlayer player = (ServerPlayer)((Object)this);

		// Injected at HEAD, so listeners see the player before the death handling runs.
		MinecraftPlayerDeathCallback.EVENT.invoker().onPlayerDeath(player, damageSource);
	}
}
