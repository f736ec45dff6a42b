// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();
    String getVersion();
}
