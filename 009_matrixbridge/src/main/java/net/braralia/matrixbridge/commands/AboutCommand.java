/*
 * Answers /matrixbridge about with a multi-line status report built from the loaded mod metadata,
 * Bridge.config and the live bot.
 */
package net.braralia.matrixbridge.commands;

import com.mojang.brigadier.context.CommandContext;

import net.braralia.matrixbridge.Bridge;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class AboutCommand {
    public static int about(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // The mod id here must match Bridge.MOD_ID for the container lookup to succeed, since
        // get() is called without a fallback.
        String str = "===== Matrix Bridge =====\n" +
                "Version: " +
                FabricLoaderImpl.INSTANCE.getModContainer("matrix-bridge").get().getMetadata().getVersion().getFriendlyString() +
                "\nDatabase Driver: " +
                Bridge.config.getDatabaseType().toString() +
                "\nBridge Status: " +
                (Bridge.bot.getActive() ? "Active" : "Inactive") +
                "\nHomeserver: " +
                Bridge.config.getHomeserver() +
                "\nBridged Room: " +
                Bridge.config.getRoom() +
                "\nBot Username: " +
                Bridge.bot.getDisplayName();

        source.sendSystemMessage(Component.literal(str));

        // Brigadier treats the returned 1 as the command's success count.
        return 1;
    }
}
