// Stand-in of net.minecraft.gametest.framework.GameTest for this project: marks a static test method taking a GameTestHelper.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Ticks after the start by which the test must have succeeded. */
    int timeoutTicks() default 100;

    /** The structure the test runs in, a structure file data/<namespace>/structure/<name>.nbt; the method name when empty. */
    String template() default "";
}
