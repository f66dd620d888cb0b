// Stand-in of guideme.document.block.LytVisitor for this project: walks a page document's nodes and text.
package guideme.document.block;

public interface LytVisitor {
    default Result beforeNode(LytNode node) {
        return Result.CONTINUE;
    }

    default Result afterNode(LytNode node) {
        return Result.CONTINUE;
    }

    default void text(String text) {
    }

    enum Result {
        CONTINUE, SKIP_CHILDREN, STOP
    }
}
