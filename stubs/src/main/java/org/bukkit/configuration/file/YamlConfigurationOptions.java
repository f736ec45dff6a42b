// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.configuration.file;

import java.util.List;

public class YamlConfigurationOptions {
    List<String> header = List.of(), footer = List.of();
    boolean copyDefaults;

    public YamlConfigurationOptions setHeader(List<String> lines) { header = lines; return this; }
    public YamlConfigurationOptions setFooter(List<String> lines) { footer = lines; return this; }
    public YamlConfigurationOptions header(String text) { return setHeader(text == null ? List.of() : List.of(text.split("\n"))); }
    public YamlConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
}
