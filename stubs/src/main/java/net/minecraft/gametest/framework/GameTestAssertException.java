// Stand-in of net.minecraft.gametest.framework.GameTestAssertException for this project: a failed test assertion.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
