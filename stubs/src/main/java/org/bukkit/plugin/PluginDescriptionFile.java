// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.InputStream;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** A plug-in's plugin.yml: name, version and main class. */
public class PluginDescriptionFile implements PluginMeta {
    private final String name, version, main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public static PluginDescriptionFile load(InputStream pluginYml) {
        Map<String, Object> map = new Yaml().load(pluginYml);
        return new PluginDescriptionFile(String.valueOf(map.get("name")), String.valueOf(map.get("version")), String.valueOf(map.get("main")));
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
}
