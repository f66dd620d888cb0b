// Stand-in of net.minecraft.gametest.framework.GameTestInfo for this project: the state of one running test (area, ticks, scheduled tasks, outcome).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private long startTick;
    private long tickCount;
    private boolean done;
    private Throwable error;

    private record Scheduled(long tick, Runnable task) {
    }

    /** Stand-in constructor: a test running in the empty area whose lowest corner is origin. */
    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructureBlockPos() {
        return origin;
    }

    public long getTick() {
        return tickCount;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasSucceeded() {
        return done && error == null;
    }

    public Throwable getError() {
        return error;
    }

    public void setRunAtTickTime(long tick, Runnable task) {
        scheduled.add(new Scheduled(tick, task));
    }

    /** Starts the test at the level's current game time and runs its method body. */
    public void startTest(Runnable function) {
        startTick = level.getGameTime();
        try {
            function.run();
        } catch (Throwable e) {
            fail(e);
        }
    }

    /** After a level tick: runs the tasks that are due, then fails the test once it is past its timeout. */
    public void tick() {
        if (done) return;
        tickCount = level.getGameTime() - startTick;
        for (Scheduled task : List.copyOf(scheduled)) {
            if (tickCount < task.tick()) continue;
            scheduled.remove(task);
            try {
                task.task().run();
            } catch (Throwable e) {
                fail(e);
            }
            if (done) return;
        }
        if (tickCount > timeoutTicks) fail(new GameTestTimeoutException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
    }

    public void succeed() {
        if (error == null) done = true;
    }

    public void fail(Throwable error) {
        if (done) return;
        this.error = error;
        done = true;
    }
}
