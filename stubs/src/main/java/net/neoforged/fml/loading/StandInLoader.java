// Stand-in of FML's mod loading for this project (no real class of this name): finds the mods named in
// META-INF/neoforge.mods.toml on the class path, constructs their @Mod classes with a mod event bus, registers their
// @EventBusSubscriber classes, fires registration and capability registration, and loads their configs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final ClassLoader LOADER = StandInLoader.class.getClassLoader();
    /** Where the mods' classes are looked for: class path directories and the jars holding a mods.toml. */
    private static final Set<Path> CLASS_DIRS = new LinkedHashSet<>();
    private static final Set<Path> MOD_JARS = new LinkedHashSet<>();

    private static ModContainer loaded;

    private StandInLoader() {
    }

    /**
     * Loads every mod on the class path and returns the container of the first one. A later call (another test in the
     * same JVM) only loads the configs again from the given game directory and returns the same container.
     */
    public static synchronized ModContainer load(Path gameDir, Dist dist) {
        if (loaded == null) loaded = loadMods(dist);
        loadConfigs(gameDir, dist);
        return loaded;
    }

    /** Classes of the loaded mods' class directories and jars annotated with the annotation, by name (not initialized). */
    public static synchronized List<Class<?>> classesAnnotatedWith(Class<? extends Annotation> annotation) {
        if (loaded == null) throw new IllegalStateException("No mod is loaded yet");
        return findAnnotated(annotation);
    }

    private static ModContainer loadMods(Dist dist) {
        Map<String, ModInfo> infos = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(LOADER.getResources(MODS_TOML))) {
                for (ModInfo info : readModsToml(url)) infos.putIfAbsent(info.getModId(), info);
                String spec = url.toString();
                if (url.getProtocol().equals("jar")) MOD_JARS.add(Path.of(new URI(spec.substring(4, spec.indexOf("!/")))));
                else CLASS_DIRS.add(Path.of(url.toURI()).getParent().getParent());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // The classes may sit in another class path directory than the toml (resources and classes apart).
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path path = Path.of(entry).toAbsolutePath();
            if (Files.isDirectory(path)) CLASS_DIRS.add(path);
        }
        List<Class<?>> modClasses = findAnnotated(Mod.class);
        List<Class<?>> subscriberClasses = findAnnotated(EventBusSubscriber.class);
        List<ModContainer> containers = new ArrayList<>();
        for (ModInfo info : infos.values()) {
            Class<?> modClass = modClasses.stream()
                    .filter(c -> c.getAnnotation(Mod.class).value().equals(info.getModId())).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class for mod " + info.getModId()));
            ModContainer container = new ModContainer(info, BusBuilder.builder().build());
            ModList.get().add(container);
            containers.add(container);
            construct(modClass, container, dist);
            String modPackage = modClass.getPackageName() + ".";
            for (Class<?> c : subscriberClasses) {
                EventBusSubscriber annotation = c.getAnnotation(EventBusSubscriber.class);
                boolean own = annotation.modid().isEmpty() ? c.getName().startsWith(modPackage) : annotation.modid().equals(info.getModId());
                if (!own || !Arrays.asList(annotation.value()).contains(dist)) continue;
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(c);
            }
        }
        if (containers.isEmpty()) throw new IllegalStateException("No mod found: " + MODS_TOML + " is not on the class path");

        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            for (ModContainer container : containers) container.getEventBus().post(new RegisterEvent(key, registry));
        }
        for (ModContainer container : containers) container.getEventBus().post(new RegisterCapabilitiesEvent());
        return containers.getFirst();
    }

    /** Startup, common and (on a client) client configs from gameDir/config; the server config per world. */
    private static void loadConfigs(Path gameDir, Dist dist) {
        Path configDir = gameDir.resolve("config");
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.STARTUP, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("world").resolve("serverconfig"));
    }

    /** Every registry, the game's order for the first ones (fluids and blocks before items), then the rest as created. */
    private static Set<ResourceKey<? extends Registry<?>>> registrationOrder() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>(List.of(
                Registries.SOUND_EVENT, Registries.FLUID, Registries.MOB_EFFECT, Registries.BLOCK, Registries.ITEM));
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) order.add(BuiltInRegistries.REGISTRY.get(id).key());
        return order;
    }

    private static List<ModInfo> readModsToml(URL url) throws IOException {
        UnmodifiableConfig toml;
        try (InputStream in = url.openStream()) {
            toml = new TomlParser().parse(in);
        }
        List<ModInfo> infos = new ArrayList<>();
        List<UnmodifiableConfig> mods = toml.getOrElse("mods", List.of());
        for (UnmodifiableConfig mod : mods) {
            String modId = mod.get("modId");
            String version = mod.getOrElse("version", "1");
            // FML puts the jar's Implementation-Version here; a class directory has none.
            if (version.equals("${file.jarVersion}")) version = "0.0NONE";
            infos.add(new ModInfo(modId, mod.getOrElse("displayName", modId), version));
        }
        return infos;
    }

    private static List<Class<?>> findAnnotated(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try {
            for (Path dir : CLASS_DIRS) scan(dir, descriptor, annotation, found);
            for (Path jar : MOD_JARS) {
                try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                    scan(fs.getPath("/"), descriptor, annotation, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        found.sort(Comparator.comparing(Class::getName));
        return found;
    }

    /** Adds the classes under a class path root whose class file names the annotation and that carry it. */
    private static void scan(Path root, String descriptor, Class<? extends Annotation> annotation, List<Class<?>> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()), false, LOADER);
                if (c.isAnnotationPresent(annotation) && !found.contains(c)) found.add(c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the @Mod class's constructor, giving each parameter the mod bus, the container or the dist by its type. */
    private static void construct(Class<?> modClass, ModContainer container, Dist dist) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + modClass.getName());
        }
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }
}
