/*
 * Exercises the commands that change files, checking both the canvas state and the real files
 * behind the emulated drives. Each test lays out files with Phone's helpers, lists a folder with
 * go, places the cursor or checks entries, then runs a command. Commands that open a form are
 * finished with submit, which also waits for the worker thread. In these tests, checked entries
 * are what a command acts on, and with none checked it acts on the entry under the cursor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

import org.junit.Test;

/** Select, delete, paste, move and copy to, properties, attributes, names. */
public class FileOperationsTest extends Phone {

    /**
     * Reads a file as ISO-8859-1, the encoding Phone.file writes with, so each byte comes back as
     * one character.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(disk(path).toPath()), "ISO-8859-1");
    }

    /**
     * Tests the owner-write bit; getPosixFilePermissions needs a POSIX file system and throws
     * UnsupportedOperationException on any other.
     */
    private static boolean writable(String path) throws Exception {
        return Files.getPosixFilePermissions(disk(path).toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    @Test
    public void selectsEntriesFilesFoldersAndTypes() throws Exception {
        dir("0:/D");
        file("0:/a.txt", "a");
        file("0:/b.mp3", "b");
        go("0:");
        cursor("a.txt");
        run("select");
        assertTrue(entry("a.txt").checked);
        paint();
        run("deselect");
        run("select_all_folders");
        // Only the folder D is checked, not the two files.
        assertEquals(1, canvas.countSelected());
        assertTrue(entry("D").checked);
        run("deselect_all");
        run("select_all_files");
        assertEquals(2, canvas.countSelected());
        run("deselect_all_files");
        run("select_types");
        assertEquals("vybrat_typy", midlet.screenName);
        // Row 4 of the type list is txt, so only a.txt is checked after submit.
        midlet.fileTypeList.setSelectedIndex(4, true);
        submit(midlet.primaryCommand);
        assertEquals(1, canvas.countSelected());
        assertTrue(entry("a.txt").checked);
        run("deselect_types");
        submit(midlet.tertiaryCommand);
        submit(midlet.primaryCommand);
        assertEquals(0, canvas.countSelected());
        run("select_all");
        // select_all checks all three entries: the folder and both files.
        assertEquals(3, canvas.countSelected());
    }

    @Test
    public void deletesCheckedEntriesWithTheirContentsAfterYes() throws Exception {
        file("0:/F/sub/x.txt", "x");
        file("0:/g.txt", "g");
        file("0:/keep.txt", "k");
        go("0:");
        entry("F").checked = true;
        entry("g.txt").checked = true;
        run("delete");
        assertEquals("vymazat", midlet.screenName);
        // The secondary command closes the question without deleting anything.
        submit(midlet.secondaryCommand);
        assertTrue(disk("0:/g.txt").exists());
        run("delete");
        submit(midlet.primaryCommand);
        // The primary command deletes F together with sub/x.txt, and the listing is refreshed down
        // to the one entry left.
        assertFalse(disk("0:/F").exists());
        assertFalse(disk("0:/g.txt").exists());
        assertEquals(Arrays.asList("keep.txt"), names());
    }

    @Test
    public void copyAndCutPasteIntoAnotherFolder() throws Exception {
        file("0:/A/f.txt", "f");
        file("0:/A/g.txt", "g");
        dir("0:/B");
        go("0:/A");
        cursor("f.txt");
        run("copy");
        go("0:/B");
        // Paste writes the copied cursor entry into the current folder and leaves the source in
        // place.
        run("paste");
        assertEquals("f", read("0:/B/f.txt"));
        assertTrue(disk("0:/A/f.txt").exists());
        go("0:/A");
        cursor("g.txt");
        run("cut");
        go("0:/B");
        // After cut, paste moves the file and removes it from 0:/A.
        run("paste");
        assertEquals("g", read("0:/B/g.txt"));
        assertFalse(disk("0:/A/g.txt").exists());
        go("0:/A");
        cursor("f.txt");
        run("copy");
        go("0:/B");
        run("paste");
        // A second paste of f.txt into B finds the name already taken and reports it in an alert.
        assertEquals("This object already exists: 0:/B/f.txt\n", midlet.alertMessage);
    }

    /**
     * Moves the tree cursor to the first node with that label, on the event thread; if no node
     * matches, the index runs past the array and ui rethrows the exception, failing the test.
     */
    private void treeTo(final String label) throws Exception {
        ui(() -> {
            canvas.treeIndex = 0;
            while (!canvas.treeNodes[canvas.treeIndex].label.equals(label)) {
                canvas.treeIndex++;
            }
        });
    }

    @Test
    public void movesAndCopiesToAFolderChosenOnTheTree() throws Exception {
        file("0:/A/f.txt", "f");
        file("0:/A/g.txt", "g");
        dir("0:/B");
        go("0:/A");
        cursor("f.txt");
        run("copy_to");
        // copy_to opens the tree so a target can be chosen, and running copy there copies into the
        // chosen node.
        assertEquals("strom", canvas.screenName);
        treeTo("B");
        run("copy");
        assertEquals("f", read("0:/B/f.txt"));
        assertTrue(disk("0:/A/f.txt").exists());
        // g.txt is checked in the listing, and that selection is what move_to takes.
        entry("g.txt").checked = true;
        run("move_to");
        treeTo("B");
        run("move");
        assertEquals("g", read("0:/B/g.txt"));
        assertFalse(disk("0:/A/g.txt").exists());
        // After the move the browser is back on the "subory" screen.
        assertEquals("subory", canvas.screenName);
    }

    @Test
    public void movesCheckedSearchResultsFromTheirOwnFolders() throws Exception {
        file("0:/Docs/readme.txt", "r");
        file("0:/Small/readme2.txt", "s");
        run("search");
        midlet.nameField.setString("read");
        midlet.pathField.setString("0:");
        submit(midlet.primaryCommand);
        // Both hits in the search results, which come from different folders, are checked.
        run("select_all");
        run("move_to");
        assertEquals("strom", canvas.screenName);
        // Drive 4: is a node of the tree, so it can serve as the target.
        treeTo("4:");
        run("move");
        assertEquals("r", read("4:/readme.txt"));
        assertEquals("s", read("4:/readme2.txt"));
        // Each file is moved out of its own folder into 4:.
        assertFalse(disk("0:/Docs/readme.txt").exists());
        assertFalse(disk("0:/Small/readme2.txt").exists());
    }

    @Test
    public void propertiesOfAFileTheCheckedEntriesAndADrive() throws Exception {
        file("0:/D/a.txt", new byte[1536]);
        file("0:/D/b.txt", new byte[512]);
        go("0:/D");
        cursor("a.txt");
        run("properties");
        assertEquals("a.txt", midlet.alertTitle);
        assertTrue(midlet.alertMessage, midlet.alertMessage.startsWith(
                "type: txt-Text file\n\nsize: 1.50 KB\nlocation: 0:/D\nlast change: "));
        assertTrue(midlet.alertMessage.endsWith("\nhidden: NO\nread only: NO\n"));
        entry("a.txt").checked = true;
        entry("b.txt").checked = true;
        run("properties");
        // 1536 + 512 = 2048 bytes gives 2.00 KB; with no folders checked, their total prints as
        // 0.00 KB.
        assertEquals("Selected objects: 2\nTotal size: 2.00 KB\n\nSelected folders: 0\n"
                + "Total size: 0.00 KB\n\nSelected files: 2\nTotal size: 2.00 KB\n\n", midlet.alertMessage);
        // An empty path lists the drives, and properties then describe the drive under the cursor,
        // 0:.
        go("");
        run("properties");
        assertEquals("0:", midlet.alertTitle);
        assertTrue(midlet.alertMessage.startsWith("Total space: "));
        // The drive form shows a gauge as its second item, scaled to 100.
        assertEquals(midlet.progressGauge, midlet.form.get(1));
        assertEquals(100, midlet.progressGauge.getMaxValue());
    }

    @Test
    public void changesHiddenAttribute() throws Exception {
        file("0:/a.txt", "a");
        go("0:");
        run("change_hidden");
        assertEquals("change_hidden", midlet.screenName);
        midlet.attributeGroup.setSelectedIndex(0, true);
        submit(midlet.primaryCommand);
        // errorMessage stays empty when the change succeeds, and the browser screen returns.
        assertEquals("", canvas.errorMessage);
        assertEquals("subory", canvas.screenName);
    }

    @Test
    public void setsReadOnlyWithFolderContents() throws Exception {
        file("0:/D/a.txt", "a");
        file("0:/b.txt", "b");
        go("0:");
        cursor("D");
        run("change_read_only");
        midlet.attributeGroup.setSelectedIndex(0, true);
        // With the first option also checked, the change reaches a.txt inside D, while b.txt
        // outside it stays writable.
        midlet.optionsGroup.setSelectedIndex(0, true);
        submit(midlet.primaryCommand);
        assertEquals("", canvas.errorMessage);
        assertFalse(writable("0:/D/a.txt"));
        assertFalse(writable("0:/D"));
        assertTrue(writable("0:/b.txt"));
    }

    /**
     * Runs a command whose form asks for a name, fills in the name, submits it and waits for the
     * worker.
     */
    private void nameForm(String command, String name) throws Exception {
        run(command);
        midlet.nameField.setString(name);
        submit(midlet.primaryCommand);
    }

    @Test
    public void renamesAndReportsAnExistingName() throws Exception {
        file("0:/a.txt", "a");
        file("0:/b.txt", "b");
        go("0:");
        cursor("a.txt");
        nameForm("rename", "c.txt");
        assertEquals("a", read("0:/c.txt"));
        assertFalse(disk("0:/a.txt").exists());
        // The cursor follows the renamed entry in the refreshed listing.
        assertEquals("c.txt", canvas.entries[canvas.selectedIndex].name);
        cursor("b.txt");
        nameForm("rename", "c.txt");
        // Renaming onto an existing name opens the alert screen, which names the clash.
        assertEquals("upozornenie", midlet.screenName);
        assertEquals("This object already exists: 0:/c.txt\n", midlet.alertMessage);
    }

    @Test
    public void createsADirectoryAndReportsAnExistingName() throws Exception {
        go("4:");
        nameForm("create_directory", "New");
        // The new folder is created in the current folder 4: and then selected.
        assertTrue(disk("4:/New").isDirectory());
        assertEquals("New", canvas.entries[canvas.selectedIndex].name);
        nameForm("create_directory", "New");
        assertEquals("This object already exists: 4:/New\n", midlet.alertMessage);
    }

    @Test
    public void createsAFileAndReportsAnExistingName() throws Exception {
        go("4:");
        nameForm("create_file", "n.txt");
        File created = disk("4:/n.txt");
        assertTrue(created.isFile());
        // A newly created file starts empty, with length 0.
        assertEquals(0, created.length());
        nameForm("create_file", "n.txt");
        assertEquals("This object already exists: 4:/n.txt\n", midlet.alertMessage);
    }
}
