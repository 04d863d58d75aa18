// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRewards;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.damagesource.DamageSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server: registers the commands, starts, then reads its console until "stop". A line is a server command
 * (run as the console, an operator), or one of the stand-in's words for what players do:
 * join NAME, chat NAME TEXT, die NAME, advancement NAME TITLE, command NAME COMMAND (run as that player), leave NAME.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Services services = new Services(new UserNameToIdResolver());
    /** The console's advancements by title, so that one awarded again is the same advancement. */
    private final Map<String, AdvancementHolder> advancements = new HashMap<>();

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Services services() {
        return services;
    }

    public String[] getPlayerNames() {
        return playerList.getPlayers().stream().map(p -> p.nameAndId().name()).toArray(String[]::new);
    }

    public void run(BufferedReader console) throws IOException {
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        LOGGER.info("Done! The console reads commands and: join|chat|die|advancement|command|leave NAME ..., stop");
        String line;
        // Here "stop" ends the console loop, and so does the end of the console's input, instead
        // of running as a server command, as the real server's stop command does.
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                handleConsoleInput(line.trim());
            }
        }
        LOGGER.info("Stopping the server");
        // Only SERVER_STARTING and SERVER_STOPPING fire in this stub; a real server running with
        // Fabric API also fires SERVER_STARTED and SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    private void handleConsoleInput(String line) {
        String[] words = line.split(" ", 3);
        String word = words[0];
        if (!word.matches("join|chat|die|advancement|command|leave")) {
            commands.performPrefixedCommand(new CommandSourceStack(null, new PermissionSet(4)), line);
            return;
        }
        if (words.length < (word.matches("join|die|leave") ? 2 : 3)) {
            LOGGER.warn("Usage: join|die|leave NAME, chat|advancement|command NAME TEXT");
            return;
        }
        ServerPlayer player = playerList.getPlayerByName(words[1]);
        if (word.equals("join")) {
            if (player != null) {
                LOGGER.warn("{} is already online", words[1]);
                return;
            }
            NameAndId user = services.nameToIdCache().get(words[1]).orElseThrow();
            playerList.placeNewPlayer(new Connection(), new ServerPlayer(this, user), new CommonListenerCookie());
            return;
        }
        if (player == null) {
            LOGGER.warn("No player named {} is online", words[1]);
            return;
        }
        switch (word) {
            case "chat" -> playerList.broadcastChatMessage(new OutgoingChatMessage(Component.literal(words[2])), player, ChatType.bind(ChatType.CHAT, player));
            case "die" -> player.die(new DamageSource());
            case "advancement" -> player.getAdvancements().award(advancements.computeIfAbsent(words[2], title ->
                    new AdvancementHolder(new Advancement(Optional.of(new DisplayInfo(Component.literal(title))), new AdvancementRewards()))), "stand-in");
            case "command" -> commands.performPrefixedCommand(player.createCommandSourceStack(), words[2]);
            default -> {
                playerList.broadcastSystemMessage(Component.literal(words[1] + " left the game"), false);
                player.disconnect();
                playerList.remove(player);
            }
        }
    }
}
