/*
 * Connects a Fabric Minecraft server to a Matrix room through one MatrixBot. onInitialize loads
 * the YAML config, registers the chat commands and starts the bot. Only if the bot reports itself
 * active does it hook server lifecycle and player events, so that each enabled event sends a
 * templated message to the room. Messages from the room come back through receiveMessage, which
 * treats a leading "!" as a bridge command and otherwise broadcasts the text in game. The static
 * config, server and bot fields are shared with the command classes, and server is set only
 * between server starting and stopping.
 */
package net.braralia.matrixbridge;

import com.braralia.matrixsdk.MatrixBot;
import com.braralia.matrixsdk.wrappers.MatrixUser;
import com.braralia.matrixsdk.wrappers.MessageReceiverResponse;

import net.braralia.matrixbridge.commands.ManagementCommands;
import net.braralia.matrixbridge.config.Config;
import net.braralia.matrixbridge.config.IConfig;
import net.braralia.matrixbridge.config.exceptions.ConfigInitException;
import net.braralia.matrixbridge.events.MinecraftPlayerAdvancementCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerChatCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerDeathCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerJoinCallback;
import net.braralia.matrixbridge.events.MinecraftPlayerLeftCallback;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("SpellCheckingInspection")
public class Bridge implements ModInitializer {
    public static final String MOD_ID = "matrix-bridge";
    public static final Logger LOGGER = LoggerFactory.getLogger("MatrixBridge");

    /**
     * Config lives in a subfolder named after MOD_ID inside the loader's config directory, and
     * config.yaml is read from there.
     */
    public static final String CONFIGDIR = FabricLoaderImpl.INSTANCE.getConfigDir().toString() + "/" + MOD_ID;
    /**
     * A loaded config whose version differs from this number is rejected by loadConfig.
     */
    public static final int CONFIGVER = 3;

    /**
     * Assigned as soon as the file parses, before the version check, so a config rejected for its
     * version still replaces this field.
     */
    public static IConfig config;
    /**
     * Set by SERVER_STARTING and cleared by SERVER_STOPPING; null means there is no running server
     * to broadcast to.
     */
    public static MinecraftServer server;
    public static MatrixBot bot;

    /**
     * Returns false and logs when the file can't be initialised or its version isn't CONFIGVER;
     * callers stop on false.
     */
    public static boolean loadConfig() {
        try {
            config = new Config(CONFIGDIR + "/config.yaml");
        } catch (ConfigInitException exception) {
            LOGGER.error(exception.getMessage());
            return false;
        }

        if (config.getVersion() != CONFIGVER) {
            LOGGER.error("Please regenerate configuration");
            return false;
        }

        return true;
    }

    /**
     * Reapplies a fresh config to the existing bot, which is created in onInitialize, so this
     * relies on startup having got past the initial config load.
     */
    public static boolean reload() {
        if (!loadConfig()) {
            return false;
        }

        // Same argument order as the MatrixBot constructor in onInitialize; the two calls must
        // change together.
        bot.updateSettings(LOGGER.getName(), config.getHomeserver(), config.getUsername(), config.getPassword(), config.getDeviceName(), config.getVerifyType(), config.getVerifyToken(), config.getRoom(), config.getVerbose(), CONFIGDIR, config.getDatabaseType(), config.getDatabaseName(), config.getDatabaseHostname(), config.getDatabaseUsername(), config.getDatabasePassword());
        bot.reload();
        return true;
    }

    @Override
    public void onInitialize() {
        // With no usable config nothing is registered, not even the in-game commands.
        if (!loadConfig()) {
            return;
        }

        BridgeCommands.registerBridgeCommands();
        ManagementCommands.registerManagementCommands();

        bot = new MatrixBot(LOGGER.getName(), config.getHomeserver(), config.getUsername(), config.getPassword(), config.getDeviceName(), config.getVerifyType(), config.getVerifyToken(), config.getRoom(), config.getVerbose(), CONFIGDIR, config.getDatabaseType(), config.getDatabaseName(), config.getDatabaseHostname(), config.getDatabaseUsername(), config.getDatabasePassword());
        bot.start();

        // If the bot does not become active, the commands stay registered but no events are hooked
        // and no Matrix messages are received.
        if (!bot.getActive()) {
            return;
        }

        ServerLifecycleEvents.SERVER_STARTING.register(serverInit -> {
            server = serverInit;

            if (!config.isMessageStartEnabled()) {
                return;
            }
            bot.sendMessage(config.getMessageStart());
        });

        // The stop message is sent before bot.stop(), and server is cleared afterwards so that
        // receiveMessage stops broadcasting.
        ServerLifecycleEvents.SERVER_STOPPING.register(serverStop -> {
            if (config.isMessageStopEnabled()) {
                bot.sendMessage(config.getMessageStop());
            }

            bot.stop();
            server = null;
        });

        MinecraftPlayerJoinCallback.EVENT.register(player -> {
            if (!config.isMessageJoinEnabled()) {
                return;
            }
            bot.sendMessage(config.getMessageJoin().replace("%player%", player.getDisplayName().getString()));
        });

        MinecraftPlayerLeftCallback.EVENT.register(player -> {
            if (!config.isMessageQuitEnabled()) {
                return;
            }
            bot.sendMessage(config.getMessageQuit().replace("%player%", player.getDisplayName().getString()));
        });

        MinecraftPlayerDeathCallback.EVENT.register((player, damageSource) -> {
            if (!config.isMessageDeathEnabled()) {
                return;
            }
            // Only %message% is filled here, using the vanilla localized death text for the
            // player.
            bot.sendMessage(config.getMessageDeath().replace("%message%", damageSource.getLocalizedDeathMessage(player).getString()));
        });

        MinecraftPlayerAdvancementCallback.EVENT.register((player, advancement) -> {
            if (!config.isMessageAdvancementEnabled()) {
                return;
            }
            bot.sendMessage(config.getMessageAdvancement().replace("%player%", player.getDisplayName().getString()).replace("%advancement%", advancement));
        });

        MinecraftPlayerChatCallback.EVENT.register((player, chatMessage) -> {
            if (!config.isMessageMC2MXEnabled()) {
                return;
            }
            // The template is a prefix: for example "<%player%> " with Steve saying hi yields
            // "<Steve> hi", because the chat text is appended, not substituted.
            bot.sendMessage(config.getMessageMC2MX().replace("%player%", player.getDisplayName().getString()) + chatMessage);
        });

        // Room messages are routed to receiveMessage only when the bot started active.
        bot.registerMessageReceiverMethod((user, message) -> receiveMessage(user, message));
    }

    public static MessageReceiverResponse receiveMessage(MatrixUser user, String message) {
        if (message.startsWith("!")) {
            // Splits at the first space: "!invite Steve" gives command "invite" and argument
            // "Steve", and "!ping" gives "ping" with an empty argument.
            String command = message.contains(" ") ? message.substring(1, message.indexOf(" ")) : message.substring(1);
            String argument = message.contains(" ") ? message.substring(message.indexOf(" ") + 1) : "";
            // Commands are handled even while the server is down, and their text is never shown in
            // game.
            BridgeCommands.handleCommand(command, argument);
            return MessageReceiverResponse.SUCCESS;
        }

        // Plain messages arriving while no server is running are dropped, yet still reported as
        // SUCCESS like every other path.
        if (server != null) {
            if (!config.isMessageMX2MCEnabled()) {
                return MessageReceiverResponse.SUCCESS;
            }

            Component msg = Component.literal(config.getMessageMX2MC().replace("%player%", user.getDisplayName()) + message);
            server.getPlayerList().broadcastSystemMessage(msg, false);
        }

        return MessageReceiverResponse.SUCCESS;
    }
}
