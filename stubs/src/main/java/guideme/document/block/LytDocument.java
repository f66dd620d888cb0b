// Stand-in of guideme.document.block.LytDocument for this project: the root node of one compiled guide page.
package guideme.document.block;

public class LytDocument extends LytNode {
}
