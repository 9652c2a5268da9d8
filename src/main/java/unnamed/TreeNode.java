package unnamed;

public final class TreeNode {

    /**
     * The text drawn for the node, e.g. "A1" for the path "0:/A/A1".
     */
    public String label;
    public String path;
    public int depth;
    public int state;

    /**
     * A tree node starts in state 0 (no subfolders), or 1 (closed) when the first listed child is
     * a directory; only that first child is checked. State 2 (open) is set by expandNode.
     */
    public TreeNode(String label, String path, int depth, DisplayCanvas canvas) {

        this.label = label;
        this.path = path;
        this.depth = depth;
        this.state = 0;

        // The listing is fetched twice, once for the null check and once for the lookup.
        if (canvas.listEntries(path, canvas.showHidden) != null) {
            if (canvas.isDirectory(path + "/" + canvas.listEntries(path, canvas.showHidden)[0])) {
                this.state = 1;
            }
        }

    }

}
