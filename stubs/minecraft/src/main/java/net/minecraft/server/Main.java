// Stand-in: plain stand-in of the Minecraft server (not served), with the members the mod and its mixins use.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The dedicated server's start, as the launcher calls it: mods initialise, then the server runs its console. */
public class Main {
    public static void main(String[] args) throws IOException {
        FabricLoaderImpl.INSTANCE.invokeMainEntrypoints();
        new MinecraftServer().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        System.exit(0);
    }
}
