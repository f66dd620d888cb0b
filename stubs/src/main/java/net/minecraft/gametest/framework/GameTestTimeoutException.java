// Stand-in of net.minecraft.gametest.framework.GameTestTimeoutException for this project: a test that neither succeeded nor failed in time.
package net.minecraft.gametest.framework;

public class GameTestTimeoutException extends RuntimeException {
    public GameTestTimeoutException(String message) {
        super(message);
    }
}
