// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The whitelist, kept in memory for the server's run. */
public class UserWhiteList {
    private final Map<UUID, UserWhiteListEntry> entries = new LinkedHashMap<>();

    public boolean isWhiteListed(NameAndId user) {
        return entries.containsKey(user.id());
    }

    public void add(UserWhiteListEntry entry) {
        entries.put(entry.user().id(), entry);
    }
}
