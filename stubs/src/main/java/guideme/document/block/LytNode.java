// Stand-in of guideme.document.block.LytNode for this project: a node of a page document with children, visited depth first.
package guideme.document.block;

import java.util.ArrayList;
import java.util.List;

public abstract class LytNode {
    private final List<LytNode> children = new ArrayList<>();
    private LytNode parent;

    public void append(LytNode child) {
        child.parent = this;
        children.add(child);
    }

    /** Hands this node's own text (if any) to the visitor. */
    protected void visitText(LytVisitor visitor) {
    }

    public LytVisitor.Result visit(LytVisitor visitor) {
        LytVisitor.Result result = visitor.beforeNode(this);
        if (result == LytVisitor.Result.STOP) return result;
        if (result != LytVisitor.Result.SKIP_CHILDREN) {
            visitText(visitor);
            for (LytNode child : children)
                if (child.visit(visitor) == LytVisitor.Result.STOP) return LytVisitor.Result.STOP;
        }
        return visitor.afterNode(this) == LytVisitor.Result.STOP ? LytVisitor.Result.STOP : LytVisitor.Result.CONTINUE;
    }

    public final String getTextContent() {
        StringBuilder text = new StringBuilder();
        visit(new LytVisitor() {
            @Override
            public void text(String chunk) {
                text.append(chunk);
            }
        });
        return text.toString();
    }
}
