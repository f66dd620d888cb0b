// Stand-in of guideme.scene.LytGuidebookScene for this project: the node of one <GameScene> block of a page (not rendered).
package guideme.scene;

import guideme.document.block.LytNode;

public class LytGuidebookScene extends LytNode {
    public LytGuidebookScene(String source) {
    }
}
