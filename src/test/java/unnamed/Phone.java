package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import mFileManager.MainCl;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs mFileManager in MicroEmulator's headless mode with drives 0: and 4: in a scratch home,
 * empty at each test, and acts as the user does.
 */
public abstract class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT2 = -7;
    /**
     * Canvas.KEY_STAR and KEY_POUND equal these character codes.
     */
    static final int STAR = '*', POUND = '#';

    static File drives;
    MainCl midlet;
    DisplayCanvas canvas;

    @Before
    public void startPhone() throws Exception {
        // The emulator starts once per JVM; later tests reuse its MIDlet and reset it.
        if (drives == null) {
            File home = Files.createTempDirectory("phone").toFile();
            // Set before Headless.main, so the emulator's file system lies in this scratch home.
            System.setProperty("user.home", home.getPath());
            drives = new File(home, ".microemulator/filesystem");
            dir("0:");
            dir("4:");
            Headless.main(new String[] { "--usesystemclassloader", "--impl",
                    "org.microemu.cldc.file.FileSystem", "mFileManager.MainCl" });
            midlet = (MainCl) MIDletBridge.getCurrentMIDlet();
        } else {
            midlet = (MainCl) MIDletBridge.getCurrentMIDlet();
            // Files and record stores of the last test go before startApp, so it reads no old
            // favourites or settings.
            wipe(drives);
            dir("0:");
            dir("4:");
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
            ui(() -> midlet.startApp());
        }
        canvas = midlet.browser;
    }

    private static void wipe(File file) {
        // Made writable first, so a folder a test left read-only still lets its children go;
        // children go first, as only an empty folder deletes.
        file.setWritable(true);
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            wipe(children[i]);
        }
        file.delete();
    }

    /** The real file behind a phone path such as "0:/Docs/a.txt". */
    static File disk(String path) {
        return new File(drives, path);
    }

    static void dir(String path) {
        disk(path).mkdirs();
    }

    static File file(String path, String text) throws IOException {
        // One byte per character, so a text's length is the file's size.
        return file(path, text.getBytes("ISO-8859-1"));
    }

    static File file(String path, byte[] bytes) throws IOException {
        File file = disk(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /** Runs the action on the emulator's event thread, where keys and paint run, and waits. */
    void ui(final Runnable action) throws Exception {
        // A failure on the event thread is kept and rethrown here, so it fails the test.
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                // Counted down after a failure too, so the test never waits out the 20 seconds.
                done.countDown();
            }
        });
        assertTrue("event thread stuck", done.await(20, TimeUnit.SECONDS));
        if (thrown[0] instanceof Error) {
            throw (Error) thrown[0];
        }
        if (thrown[0] != null) {
            throw (Exception) thrown[0];
        }
    }

    /** Lists a folder the way opening it does. */
    void go(final String path) throws Exception {
        ui(() -> {
            canvas.currentPath = path;
            canvas.reloadEntries();
        });
    }

    void press(int... keys) throws Exception {
        for (final int key : keys) {
            ui(() -> canvas.keyPressed(key));
        }
    }

    /** Runs a menu command the way the canvas does. */
    void run(final String command) throws Exception {
        ui(() -> {
            canvas.buildCommands();
            canvas.runCommand(command);
        });
    }

    /** Puts the cursor on the entry with that name. */
    void cursor(String name) {
        // A name not listed gives -1.
        canvas.selectedIndex = names().indexOf(name);
    }

    FileEntry entry(String name) {
        return canvas.entries[names().indexOf(name)];
    }

    List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < canvas.entryCount; i++) {
            names.add(canvas.entries[i].name);
        }
        return names;
    }

    /** Gives a form's command, then waits for the work it starts. */
    void submit(final Command command) throws Exception {
        ui(() -> midlet.commandAction(command, midlet.form));
        midlet.workerThread.join();
        // An empty action runs after whatever the worker queued on the event thread, so the test
        // sees its result.
        ui(() -> { });
    }

    /** Paints the current canvas screen off screen; fails on any exception paint throws. */
    void paint() throws Exception {
        ui(() -> canvas.paint(Image.createImage(canvas.width, canvas.height).getGraphics()));
    }
}
