// Stand-in of net.neoforged.neoforge.gametest.GameTestHolder for this project: marks a class whose static @GameTest methods are tests of a mod.
package net.neoforged.neoforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    /** The mod id, the namespace of the tests' templates. */
    String value() default "minecraft";
}
