/*
 * Adds a named player to the server whitelist and reports the outcome as an int code for the
 * invite command.
 */
package net.braralia.matrixbridge;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.UserWhiteList;
import net.minecraft.server.players.UserWhiteListEntry;

public class Whitelisting {
    public static int whitelistPlayer(MinecraftServer server, String playername) {
        // Any NullPointerException raised inside this block returns code 2.
        try {
            UserWhiteList whitelist = server.getPlayerList().getWhiteList();
            // Resolves the name through the server's name-to-id cache; a name the cache doesn't
            // find becomes null.
            NameAndId user = server.services().nameToIdCache().get(playername).orElse(null);

            if (whitelist.isWhiteListed(user)) {
                return 0;
            } else {
                whitelist.add(new UserWhiteListEntry(user));
                return 1;
            }
        } catch (NullPointerException ignored) {
            // TODO: This feels like it's bad practice
            return 2;
        }
    }
}
