/*
 * Dispatches "!" commands from the Matrix room to handlers looked up by name in a static map.
 * registerBridgeCommands must fill that map before handleCommand finds anything. Each handler
 * first checks its enable flag in Bridge.config, then replies to the room through Bridge.bot with
 * a configured template.
 */
package net.braralia.matrixbridge;

import java.util.Arrays;
import java.util.HashMap;

public class BridgeCommands {
    /**
     * Keyed by command name without the "!"; registering again overwrites the same three keys.
     */
    private static final HashMap<String, BridgeCommandRef> COMMANDS = new HashMap<>();

    public static void registerBridgeCommands() {
        COMMANDS.put("ping", BridgeCommands::ping);
        COMMANDS.put("list", BridgeCommands::list);
        COMMANDS.put("invite", BridgeCommands::invite);
    }

    public static void handleCommand(String command, String argument) {
        BridgeCommandRef ref = COMMANDS.get(command);
        // An unknown or empty command name gets the HTML command list as its reply instead.
        if (ref == null) {
            Bridge.bot.sendMessageHTML(BridgeCommands.getCommandList());
            return;
        }
        try {
            ref.execute(argument);
        } catch (RuntimeException e) {
            Bridge.LOGGER.error("Command !{} failed", command, e);
        }
    }

    private static void ping(String argument) {
        if (!Bridge.config.isCommandPingEnabled()) {
            Bridge.bot.sendMessage(Bridge.config.getMessageDisabledCommand());
            return;
        }

        Bridge.bot.sendMessage(Bridge.config.getMessageCommandPing());
    }

    private static void list(String argument) {
        if (!Bridge.config.isCommandListEnabled()) {
            Bridge.bot.sendMessage(Bridge.config.getMessageDisabledCommand());
            return;
        }

        // Arrays.toString gives "[Alex, Steve]", which is reduced to "Alex, Steve"; with no
        // players it becomes an empty string.
        String players = Arrays.toString(Bridge.server.getPlayerNames()).replace("[", "").replace("]", "");
        Bridge.bot.sendMessage(Bridge.config.getMessageCommandList().replace("%players%", players));
    }

    private static void invite(String argument) {
        if (!Bridge.config.isCommandInviteEnabled()) {
            Bridge.bot.sendMessage(Bridge.config.getMessageDisabledCommand());
            return;
        }

        String response;

        // Whitelisting codes are 0 for already listed, 1 for added and 2 for failed; the argument
        // is used as the player name unchanged.
        switch (Whitelisting.whitelistPlayer(Bridge.server, argument)) {
            case 0 -> response = Bridge.config.getMessageWhitelistAlready().replace("%player%", argument);
            case 1 -> response = Bridge.config.getMessageWhitelistSuccess().replace("%player%", argument);
            case 2 -> response = Bridge.config.getMessageWhitelistError().replace("%player%", argument);
            default -> response = "Unknown error! This is a bug, please report it immediately!";
        }

        Bridge.bot.sendMessage(response);
    }

    public static String getCommandList() {
        StringBuilder builder = new StringBuilder();

        builder.append("<ul>");

        // HashMap order is unspecified, so the listed order can vary; the result looks like
        // "<ul><li> !ping</li>...</ul>".
        COMMANDS.forEach((command, ref) -> {
            builder.append("<li> !");
            builder.append(command);
            builder.append("</li>");
        });

        builder.append("</ul>");

        return Bridge.config.getMessageInvalidCommand().replace("%commands%", builder.toString());
    }
}
