// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

import java.util.HashMap;
import java.util.Map;

public class CommandReplacements {
    private final Map<String, String> replacements = new HashMap<>();

    public void addReplacement(String key, String value) { replacements.put(key, value); }

    String replace(String text) {
        for (Map.Entry<String, String> e : replacements.entrySet()) text = text.replace("%" + e.getKey(), e.getValue());
        return text;
    }
}
