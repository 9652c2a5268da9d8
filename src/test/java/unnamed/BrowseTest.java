/*
 * Drives the running file manager through Phone's helpers and checks the browse screens: the drive
 * list at start, folder listing order, stepping between folders, the tree, the file-type table,
 * About and menu navigation. Each test lays out its own files under drives 0: and 4:, then sends
 * key presses and menu commands on the event thread and reads back the canvas fields they change.
 * The paint calls only check that each screen draws without throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Start, browse, tree, file types, About and the menu. */
public class BrowseTest extends Phone {

    @Test
    public void startListsTheDrives() throws Exception {
        // A fresh start lists the two drive folders Phone creates, in that order, on the screen
        // named "subory".
        assertEquals(Arrays.asList("0:", "4:"), names());
        assertEquals("subory", canvas.screenName);
        paint();
    }

    @Test
    public void browseOpensFoldersAndGoesBack() throws Exception {
        dir("0:/C");
        dir("0:/a");
        dir("0:/B");
        file("0:/x.txt", "x");
        file("0:/B/in.txt", "i");
        file("0:/B/.secret", "s");
        file("0:/B/Z.txt", "z");
        // At the drive list the cursor starts on 0:, so SELECT opens that drive.
        press(SELECT);
        assertEquals("0:", canvas.currentPath);
        // folders first, then files, each in name order ignoring case
        assertEquals(Arrays.asList("a", "B", "C", "x.txt"), names());
        // The folder names are taken from the listing itself, so index 1 is B and the key steps
        // below are checked against that order.
        List<String> folders = names().subList(0, 3);
        press(DOWN);
        press(SELECT);
        assertEquals("0:/" + folders.get(1), canvas.currentPath);
        // RIGHT and LEFT move to the next and previous folder of the parent listing without going
        // back up: B to C, then back to B.
        press(RIGHT);
        assertEquals("0:/" + folders.get(2), canvas.currentPath);
        press(LEFT);
        assertEquals("0:/" + folders.get(1), canvas.currentPath);
        run("back");
        assertEquals("0:", canvas.currentPath);
        // Back reopens 0: with the cursor on the folder just left, index 1.
        assertEquals(folders.get(1), names().get(canvas.selectedIndex));
        // Two UPs from index 1 land on x.txt at index 3, so the cursor wraps from the first entry
        // to the last.
        press(UP, UP);
        assertEquals("x.txt", names().get(canvas.selectedIndex));
        go("0:/B");
        // The hidden .secret is left out by default, and in.txt comes before Z.txt because case is
        // ignored.
        assertEquals(Arrays.asList("in.txt", "Z.txt"), names());
        canvas.showHidden = true;
        canvas.sortDescending = true;
        go("0:/B");
        // Descending order reverses the case-free name order, and .secret now sorts last because
        // '.' comes before letters.
        assertEquals(Arrays.asList("Z.txt", "in.txt", ".secret"), names());
        paint();
    }

    @Test
    public void treeOpensClosesExpandsAndGoes() throws Exception {
        dir("0:/A/A1/A11");
        dir("0:/A/A2");
        go("0:/A");
        run("tree");
        assertEquals("strom", canvas.screenName);
        // The tree opens with the current folder A selected and already open, state 2.
        assertEquals("A", canvas.treeNodes[canvas.treeIndex].label);
        assertEquals(2, canvas.treeNodes[canvas.treeIndex].state);
        paint();
        int a1 = labels().indexOf("A1");
        canvas.treeIndex = a1;
        // A1 is closed, state 1, because its first listed child A11 is a directory.
        assertEquals(1, canvas.treeNodes[a1].state);
        run("open");
        // Opening a node inserts its children directly after it.
        assertEquals("A11", canvas.treeNodes[a1 + 1].label);
        run("close");
        assertFalse(labels().contains("A11"));
        // After expand_all, A11 is back in the tree, so its index is looked up again before goto.
        run("expand_all");
        canvas.treeIndex = labels().indexOf("A11");
        run("goto");
        assertEquals("0:/A/A1/A11", canvas.currentPath);
        assertEquals("subory", canvas.screenName);
    }

    /**
     * Collects the labels in node order so that tree positions can be found by label.
     */
    private List<String> labels() {
        String[] labels = new String[canvas.treeNodes.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = canvas.treeNodes[i].label;
        }
        return Arrays.asList(labels);
    }

    @Test
    public void fileTypesShowOneType() throws Exception {
        run("file_types");
        assertEquals("typy", canvas.screenName);
        paint();
        // Four DOWN presses from the first row reach the txt row, and SELECT shows its extension
        // and description in an alert on the midlet.
        press(DOWN, DOWN, DOWN, DOWN, SELECT);
        assertEquals("upozornenie", midlet.screenName);
        assertEquals("txt", midlet.alertTitle);
        assertEquals("Text file", midlet.alertMessage);
    }

    @Test
    public void aboutNamesTheVersion() throws Exception {
        run("about");
        assertEquals("About...", midlet.alertTitle);
        // Because the check is indexOf > 0, the version text must also have some text before it.
        assertTrue(midlet.alertMessage.indexOf("version 0.84") > 0);
    }

    @Test
    public void menuMovesByArrowsAndDigits() throws Exception {
        press(SOFT2);
        assertEquals("menu", canvas.screenName);
        paint();
        press(RIGHT, DOWN);
        // RIGHT switches to the next menu group, and DOWN moves within that group.
        assertEquals(1, canvas.menuGroup);
        assertEquals(1, canvas.menuIndex);
        press(LEFT);
        assertEquals(0, canvas.menuGroup);
        // Digit keys choose items as well: 6 then 3 reaches the command that opens the "fav"
        // screen.
        press('6', '3');
        assertEquals("fav", canvas.screenName);
        run("back");
        // from the 12th item of the first group, 6 jumps to the four-item group, where SELECT
        // runs its last item
        press(SOFT2, UP, '6', SELECT);
        assertEquals("favPridat", midlet.screenName);
        // The form is closed with its secondary command before the menu is opened again.
        submit(midlet.secondaryCommand);
        // "Delete" is disabled at the drives: 2 then 1 picks it, and neither it nor SELECT runs
        press(SOFT2, '2', '1', SELECT);
        // The cursor rests on the disabled item, and the menu stays open.
        assertEquals("menu", canvas.screenName);
        assertEquals("Delete", canvas.menuItems[canvas.menuGroup][canvas.menuIndex].label);
    }
}
