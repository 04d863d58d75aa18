package net.braralia.matrixbridge.mixins;

import net.braralia.matrixbridge.events.MinecraftPlayerAdvancementCallback;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.util.Optional;

/**
 * Mixin class used to attach source code to a player's advancements to invoke custom events
 */
@Mixin(PlayerAdvancements.class)
public class PlayerAdvancementsMixin {
	@Shadow
	private ServerPlayer player;

	/**
	 * Player earned an advancement: the award completed it, so its rewards are granted, once per advancement and
	 * only after all its criteria are met
	 * @param advancement The earned advancement
	 * @param criterionKey The criterion that was met
	 * @param cir Mixin callback info
	 */
	@Inject(
			method = "award",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/advancements/AdvancementRewards;grant(Lnet/minecraft/server/level/ServerPlayer;)V")
	)
	private void onAward(AdvancementHolder advancement, String criterionKey, CallbackInfoReturnable<Boolean> cir) {
		// Only advancements with a display (a title shown to players) are announced; recipes and hidden ones are not.
		Optional<DisplayInfo> display = advancement.value().display();
		if (display.isEmpty())
			return;

		MinecraftPlayerAdvancementCallback.EVENT.invoker().onAdvancementEarned(player, display.get().getTitle().getString());
	}
}
