// Stand-in of the game-test server's runner for this project (no real class of this name): runs every @GameTest of the
// holder classes, one after another, each in a fresh empty area of the level, and reports each result.
package net.minecraft.gametest.framework;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class StandInTestRunner {
    /** Distance between the origins of two test areas; every template is an empty area of air within it. */
    private static final int AREA_SPACING = 48;
    private static final int AREAS_PER_ROW = 32;
    private static final int AREA_Y = 64;
    private static int nextArea = 1;

    public record Result(int passed, int failed, List<String> failedTests) {
    }

    private record TestFunction(String name, Method method, int timeoutTicks) {
    }

    private StandInTestRunner() {
    }

    public static Result runAll(ServerLevel level, List<Class<?>> holders, PrintStream out) {
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> holder : holders) tests.addAll(collect(holder));
        tests.sort(Comparator.comparing(TestFunction::name));
        int passed = 0;
        List<String> failed = new ArrayList<>();
        for (TestFunction test : tests) {
            GameTestInfo info = run(level, test);
            if (info.hasSucceeded()) {
                passed++;
                out.println("PASS " + test.name());
            } else {
                failed.add(test.name());
                out.println("FAIL " + test.name() + ": " + describe(info.getError()));
            }
        }
        out.println(passed + " passed, " + failed.size() + " failed");
        return new Result(passed, failed.size(), List.copyOf(failed));
    }

    private static List<TestFunction> collect(Class<?> holder) {
        List<TestFunction> tests = new ArrayList<>();
        String prefix = holder.getSimpleName().toLowerCase(Locale.ROOT) + ".";
        for (Method method : holder.getDeclaredMethods()) {
            GameTest annotation = method.getAnnotation(GameTest.class);
            if (annotation == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || method.getParameterTypes()[0] != GameTestHelper.class)
                throw new IllegalStateException("@GameTest method " + holder.getName() + "#" + method.getName()
                        + " must be static and take one GameTestHelper");
            method.setAccessible(true);
            tests.add(new TestFunction(prefix + method.getName().toLowerCase(Locale.ROOT), method, annotation.timeoutTicks()));
        }
        return tests;
    }

    private static GameTestInfo run(ServerLevel level, TestFunction test) {
        int area = nextArea++;
        BlockPos origin = new BlockPos(area % AREAS_PER_ROW * AREA_SPACING, AREA_Y, area / AREAS_PER_ROW * AREA_SPACING);
        GameTestInfo info = new GameTestInfo(level, origin, test.timeoutTicks());
        GameTestHelper helper = new GameTestHelper(info);
        info.startTest(() -> invoke(test.method(), helper));
        while (!info.isDone()) {
            level.tick(() -> true);
            info.tick();
        }
        return info;
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) throw runtime;
            if (cause instanceof Error error) throw error;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Throwable error) {
        if (error instanceof GameTestAssertException || error instanceof GameTestTimeoutException) return error.getMessage();
        StackTraceElement[] trace = error.getStackTrace();
        return error + (trace.length > 0 ? " at " + trace[0] : "");
    }
}
