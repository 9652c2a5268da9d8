/*
 * Checks that favourites and settings made through their forms take effect and survive startApp
 * running again, starting from the record stores Phone clears before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Favourites and settings, kept in RMS across starts. */
public class StoredTest extends Phone {

    /**
     * startApp runs again on the event thread, and canvas is read again from midlet.browser so
     * later steps use the canvas it now holds.
     */
    private void restart() throws Exception {
        ui(() -> midlet.startApp());
        canvas = midlet.browser;
    }

    /**
     * Runs a favourites command, fills its name and path fields, submits them and waits for the
     * worker.
     */
    private void favourite(String command, String name, String path) throws Exception {
        run(command);
        midlet.nameField.setString(name);
        midlet.pathField.setString(path);
        submit(midlet.primaryCommand);
    }

    @Test
    public void favouritesAreAddedEditedUsedAndDeleted() throws Exception {
        // none yet: the list paints, and Goto does nothing
        run("favourites");
        paint();
        press(SELECT);
        assertEquals("fav", canvas.screenName);
        run("back");
        dir("0:/Music");
        go("0:/Music");
        // This first run only checks that the form is prefilled with the current folder; the
        // helper then runs the command again to submit it.
        run("add_to_favourites");
        assertEquals("0:/Music", midlet.pathField.getString());
        favourite("add_to_favourites", "Music", "0:/Music");
        run("favourites");
        assertEquals("fav", canvas.screenName);
        favourite("add", "Card", "4:");
        // The added favourite comes after Music, and the cursor moves onto it.
        assertEquals(1, canvas.favIndex);
        run("edit");
        assertEquals("4:", midlet.pathField.getString());
        favourite("edit", "Card 2", "4:");
        assertEquals("Card 2", canvas.favourites[1].name);
        paint();
        // UP moves to Music, and SELECT opens its path on the browse screen.
        press(UP, SELECT);
        assertEquals("0:/Music", canvas.currentPath);
        assertEquals("subory", canvas.screenName);
        restart();
        assertEquals(2, canvas.favourites.length);
        run("favourites");
        // After the restart the cursor is on the first favourite, so Music is deleted and Card 2
        // remains.
        run("delete");
        submit(midlet.primaryCommand);
        assertEquals(1, canvas.favourites.length);
        assertEquals("Card 2", canvas.favourites[0].name);
    }

    @Test
    public void settingsApplyAndAreKept() throws Exception {
        file("0:/small.mp3", new byte[10]);
        file("0:/big.txt", new byte[3000]);
        file("0:/.h", new byte[1]);
        run("settings");
        midlet.attributeGroup.setSelectedIndex(0, true);
        midlet.attributeGroup.setSelectedIndex(1, true);
        midlet.optionsGroup.setSelectedIndex(3, true);
        midlet.rightGroup.setSelectedIndex(2, true);
        midlet.sortGroup.setSelectedIndex(3, true);
        midlet.descendingGroup.setSelectedIndex(0, true);
        submit(midlet.primaryCommand);
        go("0:");
        // Size order, descending, lists 3000, 10, then 1 byte, and the hidden .h is shown.
        assertEquals(Arrays.asList("big.txt", "small.mp3", ".h"), names());
        // The display name keeps the extension.
        assertEquals("big.txt", canvas.entries[0].displayName);
        paint();
        restart();
        // Every choice comes back from storage after startApp runs again.
        assertTrue(canvas.showHidden && canvas.showExtensions && canvas.sortDescending);
        assertEquals(3, canvas.bottomBarMode);
        assertEquals(2, canvas.detailMode);
        assertEquals(3, canvas.sortKey);
    }
}
