// Stand-in: plain stand-in of the Fabric launcher (not served): loads the game and the mods, weaving the mods' mixins.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The server's start: reads each fabric.mod.json on the class path (entrypoints, mixins configs), then runs the
 * server's Main in a class loader that loads the game and the mods' packages itself, weaving the mixins into the game
 * classes they target.
 */
public final class Knot {
    private Knot() {
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Throwable {
        if (System.getProperty("log4j2.configurationFile") == null) {
            System.setProperty("log4j2.configurationFile", "log4j2-server.xml");
        }
        ClassLoader parent = Knot.class.getClassLoader();
        List<String> packages = new ArrayList<>(List.of("net.minecraft.", "net.fabricmc."));
        MixinWeaver weaver = new MixinWeaver();
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            Map<String, Object> mod = read(url.openStream());
            Map<String, List<String>> entrypoints = (Map<String, List<String>>) mod.getOrDefault("entrypoints", Map.of());
            entrypoints.values().forEach(names -> names.forEach(name -> packages.add(name.substring(0, name.lastIndexOf('.') + 1))));
            for (String config : (List<String>) mod.getOrDefault("mixins", List.of())) {
                Map<String, Object> mixins = read(parent.getResourceAsStream(config));
                String pkg = (String) mixins.get("package");
                packages.add(pkg + ".");
                for (String side : List.of("mixins", "server")) {
                    for (String name : (List<String>) mixins.getOrDefault(side, List.of())) {
                        try (InputStream in = parent.getResourceAsStream((pkg + "." + name).replace('.', '/') + ".class")) {
                            weaver.add(in.readAllBytes());
                        }
                    }
                }
            }
        }
        ClassLoader loader = new KnotClassLoader(parent, packages, weaver);
        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Map<String, Object> read(InputStream json) throws IOException {
        try (json) {
            return new Yaml().load(json);
        }
    }
}
