// Stand-in of guideme.Guides for this project: finds a guide by id. The guide "ns:name" is built from the page files under
// assets/ns/guides/ns/name/ on the class path, one page per .md file, its id "ns:relative/path.md".
package guideme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import guideme.compiler.ParsedGuidePage;
import net.minecraft.resources.ResourceLocation;

public final class Guides {
    private Guides() {
    }

    /** The guide, or null when no page file exists for it. */
    public static Guide getById(ResourceLocation id) {
        String folder = "assets/" + id.getNamespace() + "/guides/" + id.getNamespace() + "/" + id.getPath();
        Map<String, String> files = new TreeMap<>();
        try {
            for (URL url : Collections.list(Guides.class.getClassLoader().getResources(folder))) read(url, folder, files);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read guide " + id, e);
        }
        if (files.isEmpty()) return null;
        Map<ResourceLocation, ParsedGuidePage> pages = new java.util.LinkedHashMap<>();
        files.forEach((path, text) -> {
            ResourceLocation pageId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path);
            pages.put(pageId, new ParsedGuidePage(id.getNamespace(), pageId, text));
        });
        return new Guide(id, pages);
    }

    private static void read(URL url, String folder, Map<String, String> files) throws IOException {
        if (url.getProtocol().equals("file")) {
            Path root;
            try {
                root = Path.of(url.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path file : walk.filter(file -> file.toString().endsWith(".md")).toList())
                    files.putIfAbsent(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readString(file, StandardCharsets.UTF_8));
            }
        } else if (url.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().startsWith(folder + "/") || !entry.getName().endsWith(".md")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        files.putIfAbsent(entry.getName().substring(folder.length() + 1), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }
}
