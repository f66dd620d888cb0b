// Stand-in of guideme.Guide for this project: a guide's pages by id. Compiling a page gives a document with one scene node per
// <GameScene> block and a paragraph node for each other block of text (front matter dropped).
package guideme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import guideme.compiler.ParsedGuidePage;
import guideme.document.block.LytDocument;
import guideme.document.block.LytParagraph;
import guideme.scene.LytGuidebookScene;
import net.minecraft.resources.ResourceLocation;

public final class Guide {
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
            } else if (row.isBlank()) {
                flush(document, paragraph);
            } else {
                paragraph.append(row.trim()).append('\n');
            }
        }
        flush(document, paragraph);
        return document;
    }

    private static void flush(LytDocument document, StringBuilder paragraph) {
        if (paragraph.isEmpty()) return;
        document.append(new LytParagraph(paragraph.toString()));
        paragraph.setLength(0);
    }
}
