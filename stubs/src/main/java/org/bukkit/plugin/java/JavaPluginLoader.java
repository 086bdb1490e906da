// Stand-in for the Bukkit API: loads a plug-in the way a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /**
     * Reads plugin.yml from a plug-in's jar or classes folder, creates its main class in a class
     * loader of its own, gives it its name, commands and data folder plugins/name, and enables it.
     */
    public static JavaPlugin loadPlugin(File source, File pluginsFolder)
            throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()},
            JavaPlugin.class.getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) throw new IllegalArgumentException(source + " holds no plugin.yml");
        Map<?, ?> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString())
            .getDeclaredConstructor().newInstance();
        Map<?, ?> commands = description.get("commands") instanceof Map<?, ?> map ? map : Map.of();
        plugin.init(name, new File(pluginsFolder, name), commands.keySet());
        plugin.onEnable();
        return plugin;
    }
}
