// Stand-in of guideme.compiler.ParsedGuidePage for this project: one page file of a guide, read but not yet compiled.
package guideme.compiler;

import net.minecraft.resources.ResourceLocation;

public class ParsedGuidePage {
    private final String sourcePack;
    private final ResourceLocation id;
    private final String source;

    public ParsedGuidePage(String sourcePack, ResourceLocation id, String source) {
        this.sourcePack = sourcePack;
        this.id = id;
        this.source = source;
    }

    public String getSourcePack() {
        return sourcePack;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** Stand-in: the page file's text. */
    public String getSource() {
        return source;
    }
}
