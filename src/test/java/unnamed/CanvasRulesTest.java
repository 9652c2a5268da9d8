/*
 * Calls the canvas helpers directly, and through short key and command sequences, to pin down the
 * rules the screens rely on. These cover size and date text, name and parent parsing, sort keys
 * with folders kept first, the checks copy and move make, the favourite index after a deletion,
 * the menu cursor after a selection change, and key-code mapping. Each copy or move failure
 * appends one line ending in a newline to errorMessage, which is compared whole.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The rules the screens rest on: texts, sorting, copy and move checks, menu and keys. */
public class CanvasRulesTest extends Phone {

    @Test
    public void formatsSizesDatesAndPaths() {
        // 1536 / 1024 = 1.5, shown with two decimals and a unit; without the unit only the whole
        // kilobytes, 1, remain.
        assertEquals("1.50 KB", canvas.formatSize(1536, true));
        assertEquals("1", canvas.formatSize(1536, false));
        // A size of -1 prints as a dash in both forms.
        assertEquals("-", canvas.formatSize(-1, true));
        assertEquals("-", canvas.formatSize(-1, false));
        Calendar time = Calendar.getInstance();
        // Calendar months start at 0, so month 2 is March: the short form gives 5.3.06, and the
        // long form gives a four-digit year and a zero-padded time.
        time.set(2006, 2, 5, 7, 8, 9);
        assertEquals("5.3.06", canvas.formatDate(time.getTime().getTime(), false));
        assertEquals("5.3.2006 07:08:09", canvas.formatDate(time.getTime().getTime(), true));
        assertEquals("a.mp3", canvas.fileName("0:/Music/a.mp3"));
        // A trailing slash stays with the last name.
        assertEquals("b/", canvas.fileName("A/b/"));
        assertEquals("0:/Music", canvas.parentPath("0:/Music/a.mp3"));
        // A drive root has no parent, so the result is the empty string.
        assertEquals("", canvas.parentPath("0:"));
    }

    /**
     * Sets the sort key and direction, then lists 0:/S again so that names() shows the new order.
     */
    private void sorted(int key, boolean descending) throws Exception {
        canvas.sortKey = key;
        canvas.sortDescending = descending;
        go("0:/S");
    }

    @Test
    public void sortsFilesByTypeDateAndSizeAfterTheFolders() throws Exception {
        Calendar time = Calendar.getInstance();
        String[] names = { "a.mp3", "b.txt", "c.3gp" };
        int[] sizes = { 30, 10, 20 };
        int[] years = { 2003, 2001, 2005 };
        for (int i = 0; i < names.length; i++) {
            time.set(years[i], 0, 1);
            file("0:/S/" + names[i], new byte[sizes[i]]).setLastModified(time.getTime().getTime());
        }
        dir("0:/S/D");
        sorted(1, false);
        assertEquals(Arrays.asList("D", "c.3gp", "b.txt", "a.mp3"), names());
        // Key 2 sorts by date: b.txt from 2001, a.mp3 from 2003, c.3gp from 2005.
        sorted(2, false);
        assertEquals(Arrays.asList("D", "b.txt", "a.mp3", "c.3gp"), names());
        // Key 3, descending, sorts by size: 30, 20, then 10 bytes.
        sorted(3, true);
        assertEquals(Arrays.asList("D", "a.mp3", "c.3gp", "b.txt"), names());
        sorted(0, false);
        List<String> listed = names();
        sorted(0, true);
        // Name order, descending, reverses the three files while D stays first, so folders lead in
        // both directions.
        assertEquals(Arrays.asList("D", listed.get(3), listed.get(2), listed.get(1)), names());
    }

    @Test
    public void copyAndMoveRefuseTheirOwnInsideAndReportMissingOrExisting() throws Exception {
        file("0:/A/f.txt", "f");
        file("0:/AB/f.txt", "x");
        // These checks run on the event thread, and each refusal adds its own line to
        // errorMessage.
        ui(() -> {
            canvas.errorMessage = "";
            // Copying A into its own child A/A is refused, and so is moving it into A/B/A.
            canvas.copyFile("0:/A", "0:/A/A");
            canvas.moveFile("0:/A", "0:/A/B/A");
            canvas.copyFile("0:/none", "0:/AB/none");
            canvas.moveFile("0:/A/f.txt", "0:/AB/f.txt");
        });
        assertEquals("Can not copy: 0:/A\nCan not move: 0:/A\nCan not find object: 0:/none\n"
                + "This object already exists: 0:/AB/f.txt\n", canvas.errorMessage);
        ui(() -> {
            canvas.errorMessage = "";
            // 0:/AB shares the prefix 0:/A but is not inside it, so both operations go ahead: the
            // copy keeps A, and the move then removes it.
            canvas.copyFile("0:/A", "0:/AB/C");
            canvas.moveFile("0:/A", "0:/AB/A");
        });
        assertEquals("", canvas.errorMessage);
        assertTrue(disk("0:/AB/C/f.txt").isFile());
        assertTrue(disk("0:/AB/A/f.txt").isFile());
        assertFalse(disk("0:/A").exists());
    }

    @Test
    public void deletingTheLastFavouriteKeepsTheIndexInRange() throws Exception {
        canvas.favourites = new Favourite[] { new Favourite("a", "0:"), new Favourite("b", "0:"),
                new Favourite("c", "4:") };
        run("favourites");
        // One UP from the first favourite wraps to the last one, index 2.
        press(UP);
        assertEquals(2, canvas.favIndex);
        run("delete");
        submit(midlet.primaryCommand);
        // After the last favourite is deleted, the index drops to the new last item, 1, which is
        // b.
        assertEquals(1, canvas.favIndex);
        assertEquals("b", canvas.favourites[1].name);
    }

    @Test
    public void selectSkipsDisabledItemsToDeselectTheCheckedEntry() throws Exception {
        file("0:/a.txt", "a");
        go("0:");
        run("select");
        // run built the menu before select checked the entry, so it is rebuilt here to reflect the
        // checked state; the menu cursor then rests on Deselect.
        ui(() -> canvas.buildCommands());
        assertEquals("Deselect", canvas.menuItems[canvas.menuGroup][canvas.menuIndex].label);
        press(SELECT);
        assertFalse(canvas.entries[0].checked);
    }

    @Test
    public void keysAreKnownByNameThenByCode() {
        assertEquals("kl_menu", canvas.commandForKey(SOFT2));
        assertEquals("*", canvas.commandForKey(STAR));
        // Raw codes map as well: -11 and -62 have their own commands, and an unknown code such as
        // -99 gives an empty string.
        assertEquals("kl_spet", canvas.commandForKey(-11));
        assertEquals("vpravo", canvas.commandForKey(-62));
        assertEquals("", canvas.commandForKey(-99));
    }
}
