// Stand-in for ACF, the command framework, relocated to build.worldlevels.acf (not the real product): what WLBaseCommand and WorldLevels use.
package build.worldlevels.acf;

/** A class of command methods, found by their annotations. */
public abstract class BaseCommand {}
