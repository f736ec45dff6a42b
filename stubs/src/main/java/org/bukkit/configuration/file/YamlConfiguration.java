// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML document whose nested maps are reached by dotted paths; saved with its comments, header and footer. */
public class YamlConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML throws from here. Bukkit's loadConfiguration logs the error and returns
        // an empty configuration.
        Object loaded = new Yaml().load(reader);
        if (loaded instanceof Map<?, ?> map) map.forEach((k, v) -> config.root.put(String.valueOf(k), v));
        return config;
    }

    private static final Object MISSING = new Object();

    private Object find(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map) || !map.containsKey(key)) return MISSING;
            node = map.get(key);
        }
        return node;
    }

    public Object get(String path) {
        Object value = find(path);
        return value == MISSING ? defaults.get(path) : value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                if (value == null) return;
                node.put(keys[i], new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], value);
    }

    /**
     * A value that comes only from addDefault counts as set here. Bukkit's isSet, unless
     * copyDefaults is on, looks only at values in the document itself.
     */
    public boolean isSet(String path) { return get(path) != null; }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public String getString(String path) { Object v = get(path); return v == null ? null : String.valueOf(v); }
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public void setComments(String path, List<String> lines) { comments.put(path, lines); }
    public YamlConfigurationOptions options() { return options; }

    /** Every path (with deep, those inside nested maps too) and its value. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        collect("", root, deep, values);
        return values;
    }

    private static void collect(String prefix, Map<?, ?> map, boolean deep, Map<String, Object> values) {
        map.forEach((k, v) -> {
            values.put(prefix + k, v);
            if (deep && v instanceof Map<?, ?> inner) collect(prefix + k + ".", inner, true, values);
        });
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach((path, value) -> { if (find(path) == MISSING) set(path, value); });
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setIndicatorIndent(2);
        dumper.setIndentWithIndicator(true);
        Yaml yaml = new Yaml(dumper);
        StringBuilder text = new StringBuilder();
        options.header.forEach(line -> text.append(comment(line)));
        for (Map.Entry<String, Object> entry : root.entrySet()) {
            // Only comments set on top-level keys are written. Bukkit writes comments set on
            // nested paths as well.
            comments.getOrDefault(entry.getKey(), List.of()).forEach(line -> text.append(comment(line)));
            text.append(yaml.dump(Collections.singletonMap(entry.getKey(), entry.getValue())));
        }
        options.footer.forEach(line -> text.append(comment(line)));
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    private static String comment(String line) { return line.isEmpty() ? "#\n" : "# " + line + "\n"; }
}
