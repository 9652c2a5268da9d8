package unnamed;

/**
 * A favourite folder: the name shown in the list and the path Goto opens.
 */
public final class Favourite {

    public String name;
    /**
     * Neither value is checked, so a null or empty name or path is kept as given.
     */
    public String path;

    /**
     * The constructor stores both values without checking them.
     */
    public Favourite(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
