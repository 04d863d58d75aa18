// Stand-in: plain stand-in of Fabric Loader (not served), with the members the mod and the host stand-in use.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.ModContainer;

import org.yaml.snakeyaml.Yaml;

/** The mods on the class path, each found by its fabric.mod.json (a JSON document, read as YAML). */
public final class FabricLoaderImpl {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<Map<String, Object>> mods = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(new Yaml().load(in));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** ./config of the server's working directory. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> id.equals(mod.get("id"))).findFirst().map(mod -> {
            ModContainer.Version version = () -> String.valueOf(mod.get("version"));
            ModContainer.Metadata metadata = () -> version;
            return () -> metadata;
        });
    }

    /** Creates each mod's "main" entrypoints and calls onInitialize, as the server starts. */
    @SuppressWarnings("unchecked")
    public void invokeMainEntrypoints() {
        for (Map<String, Object> mod : mods) {
            Map<String, List<String>> entrypoints = (Map<String, List<String>>) mod.getOrDefault("entrypoints", Map.of());
            for (String name : entrypoints.getOrDefault("main", List.of())) {
                try {
                    Class<?> type = Class.forName(name, true, getClass().getClassLoader());
                    ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name + " of mod " + mod.get("id"), e);
                }
            }
        }
    }
}
