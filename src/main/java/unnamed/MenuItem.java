package unnamed;

/**
 * One item of the canvas menu: the label drawn, the command word runCommand acts on, and whether
 * it may run now.
 */
public final class MenuItem {

    public String label;
    public String command;
    /**
     * A disabled item can still be highlighted, but it does not run.
     */
    public boolean enabled;

    public MenuItem(String label, String command, boolean enabled) {
        this.label = label;
        this.command = command;
        this.enabled = enabled;
    }
}
