// Stand-in helper for this project (no real counterpart; the game reads resource and data packs): finds resource
// files on the class path, e.g. every assets/*/lang/en_us.json or data/*/recipe/**.json, in directories and jars.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class ClassPathResources {
    private ClassPathResources() {}

    /**
     * Every file {@code <root>/<namespace>/<folder>/<path><suffix>} on the class path (folder searched recursively),
     * keyed by {@code namespace:path}; the first one found wins.
     */
    public static Map<ResourceLocation, URL> list(String root, String folder, String suffix) {
        Map<ResourceLocation, URL> found = new LinkedHashMap<>();
        for (Path base : roots(root)) {
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String rel = dir.relativize(file).toString().replace(File.separatorChar, '/');
                            if (!rel.endsWith(suffix)) continue;
                            ResourceLocation id = ResourceLocation.tryParse(fileName(ns) + ":" + rel.substring(0, rel.length() - suffix.length()));
                            if (id != null) found.putIfAbsent(id, file.toUri().toURL());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (String jar : jars()) scanJar(jar, root, folder, suffix, found);
        return found;
    }

    /** The text of a resource URL (UTF-8). */
    public static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String fileName(Path p) {
        String name = p.getFileName().toString();
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    private static List<Path> roots(String root) {
        Set<Path> dirs = new LinkedHashSet<>();
        for (String entry : classPath()) {
            Path p = Paths.get(entry).resolve(root);
            if (Files.isDirectory(p)) dirs.add(p.toAbsolutePath().normalize());
        }
        try {
            Enumeration<URL> urls = ClassPathResources.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) dirs.add(Paths.get(URI.create(url.toString())).toAbsolutePath().normalize());
            }
        } catch (IOException | IllegalArgumentException e) {
            // only the class path entries then
        }
        return new ArrayList<>(dirs);
    }

    private static List<String> classPath() {
        List<String> out = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!entry.isEmpty()) out.add(entry);
        return out;
    }

    private static Set<String> jars() {
        Set<String> jars = new LinkedHashSet<>();
        for (String entry : classPath()) if (entry.endsWith(".jar") && new File(entry).isFile()) jars.add(new File(entry).getAbsolutePath());
        try {
            Enumeration<URL> urls = ClassPathResources.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("jar") && url.openConnection() instanceof JarURLConnection c)
                    jars.add(new File(c.getJarFileURL().toURI()).getAbsolutePath());
            }
        } catch (Exception e) {
            // only the class path entries then
        }
        return jars;
    }

    private static void scanJar(String jarPath, String root, String folder, String suffix, Map<ResourceLocation, URL> found) {
        try (JarFile jar = new JarFile(jarPath)) {
            String jarUrl = new File(jarPath).toURI().toURL().toString();
            for (JarEntry entry : jar.stream().sorted((a, b) -> a.getName().compareTo(b.getName())).toList()) {
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(root + "/") || !name.endsWith(suffix)) continue;
                String[] parts = name.substring(root.length() + 1).split("/", 2);
                if (parts.length < 2 || !parts[1].startsWith(folder + "/")) continue;
                String path = parts[1].substring(folder.length() + 1);
                ResourceLocation id = ResourceLocation.tryParse(parts[0] + ":" + path.substring(0, path.length() - suffix.length()));
                if (id != null) found.putIfAbsent(id, URI.create("jar:" + jarUrl + "!/" + name).toURL());
            }
        } catch (IOException e) {
            // not a readable jar: nothing from it
        }
    }
}
