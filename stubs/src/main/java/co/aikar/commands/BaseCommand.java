// Stand-in for ACF, the command framework (`co.aikar.commands`, not the real product): what WLBaseCommand and WorldLevels use.
package co.aikar.commands;

/** A class of command methods, found by their annotations. */
public abstract class BaseCommand {}
