// Stand-in: plain stand-in of Fabric Loader (not served), with the members the mod and the host stand-in use.
package net.fabricmc.api;

/** A mod's main entrypoint. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
