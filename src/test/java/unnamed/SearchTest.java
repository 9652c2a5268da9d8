/*
 * Runs the search form and checks its results listing, Open folder and back, then the size, date
 * and further filters. Results appear in the browser under the path "search", and the helper
 * leaves them before each new search.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Search, its results, Open folder and back; then each filter. */
public class SearchTest extends Phone {

    /** Opens the search form, from the folder where the last results were opened. */
    private void search(String name, String path) throws Exception {
        // The form is opened from a folder, so any results listing is left first.
        if (canvas.currentPath.equals("search")) {
            run("back");
        }
        run("search");
        midlet.nameField.setString(name);
        midlet.pathField.setString(path);
    }

    private List<String> sortedNames() {
        List<String> names = names();
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchOpensAResultFolderAndGoesBack() throws Exception {
        file("0:/Music/song.mp3", "s");
        file("0:/Music/Song.txt", "s");
        file("0:/Docs/other.txt", "o");
        file("4:/song.mid", "s");
        go("0:/Docs");
        run("search");
        // The form starts with the current folder as its search path.
        assertEquals("0:/Docs", midlet.pathField.getString());
        search("song", "0:");
        submit(midlet.primaryCommand);
        assertEquals("search", canvas.currentPath);
        // Name matching ignores case and stays under 0:, so other.txt and 4:/song.mid are left
        // out; the names are sorted so the check does not depend on result order.
        assertEquals(Arrays.asList("Song.txt", "song.mp3"), sortedNames());
        run("back");
        // Back from the results returns to the folder the search started from.
        assertEquals("0:/Docs", canvas.currentPath);
        run("search_results");
        cursor("song.mp3");
        // descending reverses the files of 0:/Music, and the cursor still lands on the result
        canvas.sortDescending = true;
        run("open_folder");
        assertEquals("0:/Music", canvas.currentPath);
        assertEquals("song.mp3", canvas.entries[canvas.selectedIndex].name);
    }

    @Test
    public void searchFiltersByDateSizeAndType() throws Exception {
        file("0:/F/one.txt", new byte[1024]);
        file("0:/F/three.mp3", new byte[3 * 1024]);
        Calendar old = Calendar.getInstance();
        old.set(2001, 0, 1);
        disk("0:/F/one.txt").setLastModified(old.getTime().getTime());
        search("", "0:");
        midlet.optionsGroup.setSelectedIndex(0, true);
        midlet.minSizeField.setString("2");
        midlet.maxSizeField.setString("3");
        submit(midlet.primaryCommand);
        // Sizes are in kilobytes: 1024 bytes is 1 KB, below the minimum of 2, while 3 KB lies
        // inside the range of 2 to 3.
        assertEquals(Arrays.asList("three.mp3"), names());

        search("", "0:");
        midlet.attributeGroup.setSelectedIndex(0, true);
        old.set(2000, 0, 1);
        midlet.fromDateField.setDate(old.getTime());
        old.set(2002, 0, 1);
        midlet.toDateField.setDate(old.getTime());
        submit(midlet.primaryCommand);
        // Only one.txt, dated 2001, falls between 2000 and 2002.
        assertEquals(Arrays.asList("one.txt"), names());

        search("", "0:");
        midlet.rightGroup.setSelectedIndex(0, true);
        midlet.sortGroup.setSelectedIndex(0, true);
        midlet.sortGroup.setSelectedIndex(18, true);
        submit(midlet.primaryCommand);
        // With these choices the folder F is listed beside three.mp3, and one.txt is not.
        assertEquals(Arrays.asList("F", "three.mp3"), sortedNames());
    }
}
