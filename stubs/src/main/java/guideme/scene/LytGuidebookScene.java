// Stand-in of guideme.scene.LytGuidebookScene for this project: the node of one <GameScene> block of a page (kept as its source; not rendered).
package guideme.scene;

import guideme.document.block.LytNode;

public class LytGuidebookScene extends LytNode {
    private final String source;

    public LytGuidebookScene(String source) {
        this.source = source;
    }

    /** Stand-in: the scene block as written in the page, from <GameScene to </GameScene>. */
    public String getSource() {
        return source;
    }
}
