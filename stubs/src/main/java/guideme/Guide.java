// Stand-in of guideme.Guide for this project: a guide's pages by id. Compiling a page gives a document with one scene node per
// <GameScene> block and a paragraph node for each other block of text (front matter dropped). What can't be compiled (an
// unknown scene element or block id, a recipe that doesn't exist) shows as an error paragraph in the page, as
// GuideME shows it in the page text.
package guideme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import guideme.compiler.ParsedGuidePage;
import guideme.document.block.LytDocument;
import guideme.document.block.LytParagraph;
import guideme.scene.LytGuidebookScene;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Guide {
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)([^>]*)>");
    private static final Pattern ID = Pattern.compile("\\bid=\"([^\"]*)\"");
    private final Map<ResourceLocation, ParsedGuidePage> pages;

    Guide(ResourceLocation id, Map<ResourceLocation, ParsedGuidePage> pages) {
        this.pages = pages;
    }

    public Collection<ParsedGuidePage> getPages() {
        return Collections.unmodifiableCollection(pages.values());
    }

    public GuidePage getPage(ResourceLocation pageId) {
        ParsedGuidePage parsed = pages.get(pageId);
        return parsed == null ? null : new GuidePage(parsed.getSourcePack(), pageId, compile(parsed.getSource()));
    }

    private static LytDocument compile(String source) {
        List<String> rows = new ArrayList<>(List.of(source.split("\\R", -1)));
        if (!rows.isEmpty() && rows.get(0).trim().equals("---")) {
            int end = 1;
            while (end < rows.size() && !rows.get(end).trim().equals("---")) end++;
            rows = rows.subList(Math.min(end + 1, rows.size()), rows.size());
        }
        LytDocument document = new LytDocument();
        StringBuilder paragraph = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            String row = rows.get(i);
            if (row.trim().startsWith("<GameScene")) {
                flush(document, paragraph);
                StringBuilder scene = new StringBuilder(row).append('\n');
                boolean closed = row.contains("</GameScene>") || row.trim().endsWith("/>");
                while (!closed && ++i < rows.size()) {
                    scene.append(rows.get(i)).append('\n');
                    closed = rows.get(i).contains("</GameScene>");
                }
                document.append(new LytGuidebookScene(scene.toString()));
                sceneErrors(document, scene.toString());
            } else if (row.trim().startsWith("<Recipe")) {
                flush(document, paragraph);
                recipeError(document, row.trim());
            } else if (row.isBlank()) {
                flush(document, paragraph);
            } else {
                paragraph.append(row.trim()).append('\n');
            }
        }
        flush(document, paragraph);
        return document;
    }

    /** The scene's elements: blocks by a known block id, and diamond annotations; anything else is an error. */
    private static void sceneErrors(LytDocument document, String scene) {
        Matcher element = ELEMENT.matcher(scene);
        while (element.find()) {
            String name = element.group(1);
            if (name.equals("GameScene") || name.equals("DiamondAnnotation")) continue;
            if (!name.equals("Block")) {
                error(document, "Unknown scene element <" + name + ">");
                continue;
            }
            String id = id(element.group(2));
            ResourceLocation block = ResourceLocation.tryParse(id);
            if (block == null || !BuiltInRegistries.BLOCK.containsKey(block)) error(document, "Couldn't find block " + id);
        }
    }

    /** <Recipe id="..."> names a recipe of the client's recipe manager. */
    private static void recipeError(LytDocument document, String row) {
        Matcher element = ELEMENT.matcher(row);
        if (!element.find()) return;
        String id = id(element.group(2));
        ResourceLocation location = ResourceLocation.tryParse(id);
        Minecraft minecraft = Minecraft.getInstance();
        boolean found = location != null && minecraft.getConnection() != null && minecraft.level != null
                && minecraft.getConnection().getRecipeManager().byKey(location).isPresent();
        if (!found) error(document, "Cannot show recipe " + id + ": no such recipe");
    }

    private static String id(String attributes) {
        Matcher id = ID.matcher(attributes);
        return id.find() ? id.group(1) : "";
    }

    private static void error(LytDocument document, String message) {
        document.append(new LytParagraph(message + "\n"));
    }

    private static void flush(LytDocument document, StringBuilder paragraph) {
        if (paragraph.isEmpty()) return;
        document.append(new LytParagraph(paragraph.toString()));
        paragraph.setLength(0);
    }
}
