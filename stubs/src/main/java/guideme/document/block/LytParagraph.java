// Stand-in of guideme.document.block.LytParagraph for this project: a block of page text (the real one holds styled flow content).
package guideme.document.block;

public class LytParagraph extends LytNode {
    private final String text;

    public LytParagraph(String text) {
        this.text = text;
    }

    @Override
    protected void visitText(LytVisitor visitor) {
        visitor.text(text);
    }
}
