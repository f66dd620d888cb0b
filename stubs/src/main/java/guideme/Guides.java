// Stand-in of guideme.Guides for this project: finds a guide by id. The guide "ns:name" is built from the page files under
// assets/ns/guides/ns/name/ on the class path, one page per .md file, its id "ns:relative/path.md".
package guideme;

import java.util.Map;
import java.util.TreeMap;

import guideme.compiler.ParsedGuidePage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResources;

public final class Guides {
    private Guides() {
    }

    /** The guide, or null when no page file exists for it. */
    public static Guide getById(ResourceLocation id) {
        // Pages are assets/<namespace>/guides/<namespace>/<guide>/<page>.md; listed as namespace:<namespace>/<guide>/<page>.
        String prefix = id.getNamespace() + "/" + id.getPath() + "/";
        Map<String, String> files = new TreeMap<>();
        ClassPathResources.list("assets", "guides", ".md").forEach((file, url) -> {
            if (file.getNamespace().equals(id.getNamespace()) && file.getPath().startsWith(prefix))
                files.put(file.getPath().substring(prefix.length()) + ".md", ClassPathResources.read(url));
        });
        if (files.isEmpty()) return null;
        Map<ResourceLocation, ParsedGuidePage> pages = new java.util.LinkedHashMap<>();
        files.forEach((path, text) -> {
            ResourceLocation pageId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path);
            pages.put(pageId, new ParsedGuidePage(id.getNamespace(), pageId, text));
        });
        return new Guide(id, pages);
    }
}
