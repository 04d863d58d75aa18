// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

/** Player names to ids as an offline server gives them: the id is made from the name, so every name has one. */
public class UserNameToIdResolver {
    public Optional<NameAndId> get(String name) {
        return Optional.of(new NameAndId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }
}
