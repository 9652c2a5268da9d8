package unnamed;

public final class FileEntry {

    public String name;
    public String path;
    public int kind;
    public int hasSubdirectories;

    /**
     * Marks the entry with hasSubdirectories 1 when the first listed child is a directory; only
     * that first child is checked.
     */
    public FileEntry(String name, String path, int kind, DisplayCanvas canvas) {

        this.name = name;
        this.path = path;
        this.kind = kind;
        this.hasSubdirectories = 0;

        // The listing is fetched twice, once for the null check and once for the lookup.
        if (canvas.listDirectory(path, canvas.showHidden) != null) {
            if (canvas.isDirectory(path + "/" + canvas.listDirectory(path, canvas.showHidden)[0])) {
                this.hasSubdirectories = 1;
            }
        }

    }

}
