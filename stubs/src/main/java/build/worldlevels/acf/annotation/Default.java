// Stand-in for ACF, the command framework, relocated to build.worldlevels.acf (not the real product): what WLBaseCommand and WorldLevels use.
package build.worldlevels.acf.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Default {}
