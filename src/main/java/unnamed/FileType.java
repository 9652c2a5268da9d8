package unnamed;

/**
 * One row of the file-type table built by DisplayCanvas.initFileTypes. kind picks how a file
 * opens (1 video, 3 image, 5 sound, anything else as text); iconIndex picks "/i<n>.png".
 */
public final class FileType {

    public String extension;
    public String description;
    /**
     * Any kind other than 1, 3 or 5 opens as text, so 0 or a new value falls back to text.
     */
    public int kind;
    /**
     * For example, iconIndex 3 loads "/i3.png".
     */
    public int iconIndex;

    public FileType(String extension, String description, int kind, int iconIndex) {
        this.extension = extension;
        this.description = description;
        this.kind = kind;
        this.iconIndex = iconIndex;
    }
}
