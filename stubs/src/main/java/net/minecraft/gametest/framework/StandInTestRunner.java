// Stand-in of the game-test server's runner for this project (no real class of this name): runs every @GameTest of the
// holder classes, one after another, each in its own area of the level where its template (a structure file on the
// class path) is placed first, and reports each result.
package net.minecraft.gametest.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class StandInTestRunner {
    /** Distance between the origins of two test areas; every template fits within it. */
    private static final int AREA_SPACING = 48;
    private static final int AREAS_PER_ROW = 32;
    private static final int AREA_Y = 64;
    private static int nextArea = 1;

    public record Result(int passed, int failed, List<String> failedTests) {
    }

    private record TestFunction(String name, ResourceLocation template, Method method, int timeoutTicks) {
    }

    /** The templates read so far, by id; empty for one that has no structure file. */
    private static final Map<ResourceLocation, Optional<CompoundTag>> TEMPLATES = new HashMap<>();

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
        GameTestHolder mod = holder.getAnnotation(GameTestHolder.class);
        String namespace = mod == null ? "minecraft" : mod.value();
        for (Method method : holder.getDeclaredMethods()) {
            GameTest annotation = method.getAnnotation(GameTest.class);
            if (annotation == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || method.getParameterTypes()[0] != GameTestHelper.class)
                throw new IllegalStateException("@GameTest method " + holder.getName() + "#" + method.getName()
                        + " must be static and take one GameTestHelper");
            method.setAccessible(true);
            String name = method.getName().toLowerCase(Locale.ROOT);
            // The template is the method name when none is given, prefixed with the class name unless
            // @PrefixGameTestTemplate(false) says otherwise, in the holder's namespace unless it names one.
            String template = annotation.template().isEmpty() ? name : annotation.template();
            PrefixGameTestTemplate prefixed = method.isAnnotationPresent(PrefixGameTestTemplate.class)
                    ? method.getAnnotation(PrefixGameTestTemplate.class) : holder.getAnnotation(PrefixGameTestTemplate.class);
            if (prefixed == null || prefixed.value()) template = prefix + template;
            ResourceLocation id = template.contains(":") ? ResourceLocation.parse(template)
                    : ResourceLocation.fromNamespaceAndPath(namespace, template);
            tests.add(new TestFunction(prefix + name, id, method, annotation.timeoutTicks()));
        }
        return tests;
    }

    private static GameTestInfo run(ServerLevel level, TestFunction test) {
        int area = nextArea++;
        BlockPos origin = new BlockPos(area % AREAS_PER_ROW * AREA_SPACING, AREA_Y, area / AREAS_PER_ROW * AREA_SPACING);
        GameTestInfo info = new GameTestInfo(level, origin, test.timeoutTicks());
        Optional<CompoundTag> template = TEMPLATES.computeIfAbsent(test.template(), StandInTestRunner::readTemplate);
        if (template.isEmpty()) {
            info.fail(new IllegalStateException("Missing test structure: " + test.template()));
            return info;
        }
        placeTemplate(level, origin, template.get());
        GameTestHelper helper = new GameTestHelper(info);
        info.startTest(() -> invoke(test.method(), helper));
        while (!info.isDone()) {
            level.tick(() -> true);
            info.tick();
        }
        return info;
    }

    /** The structure file data/<namespace>/structure/<path>.nbt from the class path, where the game looks for it. */
    private static Optional<CompoundTag> readTemplate(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = StandInTestRunner.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read test structure " + path, e);
        }
    }

    /** Sets each block of the structure ({pos: [x, y, z], state: palette index}) at origin + pos. */
    private static void placeTemplate(ServerLevel level, BlockPos origin, CompoundTag template) {
        for (Level.SavedBlock block : Level.readBlocks(template))
            level.setBlock(origin.offset(block.pos()), block.state(), Block.UPDATE_CLIENTS);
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
