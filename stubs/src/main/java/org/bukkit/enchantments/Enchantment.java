// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.enchantments;

public record Enchantment(String key) {
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch");
}
