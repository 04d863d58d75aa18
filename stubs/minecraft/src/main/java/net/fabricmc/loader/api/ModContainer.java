// Stand-in: plain stand-in of Fabric Loader (not served), with the members the mod and the host stand-in use.
package net.fabricmc.loader.api;

/** A loaded mod. */
public interface ModContainer {
    Metadata getMetadata();

    @FunctionalInterface
    interface Metadata {
        Version getVersion();
    }

    @FunctionalInterface
    interface Version {
        String getFriendlyString();
    }
}
