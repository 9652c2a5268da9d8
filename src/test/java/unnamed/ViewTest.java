/*
 * Drives the phone's file viewers through keys and commands, then checks what each screen ends up
 * showing. Each test writes files with file(), opens the folder with go(), picks an entry with
 * cursor() and presses SELECT. It then reads state from the midlet and the canvas. The text test
 * pages through a 2500-character file, the image tests zoom, move and page pictures, and the media
 * tests follow player states. The browser test listens for the message the emulator shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Text, images, video, sound and the browser. */
public class ViewTest extends Phone {

    /**
     * The viewed page is the text of the form's first item, a StringItem.
     */
    private String page() {
        return ((StringItem) midlet.form.get(0)).getText();
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void textFileShowsPagesOf1024Characters() throws Exception {
        // 1024 + 1024 + 452 = 2500 characters, so the file makes three pages, each of a different
        // letter.
        file("0:/long.txt", repeat('a', 1024) + repeat('b', 1024) + repeat('c', 452));
        go("0:");
        cursor("long.txt");
        press(SELECT);
        // The text loads on the worker thread, so joining it makes sure the page exists before it
        // is checked.
        midlet.workerThread.join();
        assertEquals("subor", midlet.screenName);
        assertEquals(repeat('a', 1024), page());
        assertTrue(midlet.atViewStart);
        // Two Next commands move the start from 0 to 1024 and then to 2048, the last page.
        submit(midlet.quaternaryCommand);
        submit(midlet.quaternaryCommand);
        assertEquals(repeat('c', 452), page());
        assertTrue(midlet.atViewEnd);
        // MainCl's worked examples: from 2048 of 2500, Previous shows 1024 to 2048, then 0 to 1024
        submit(midlet.tertiaryCommand);
        assertEquals(repeat('b', 1024), page());
        assertEquals(1024, midlet.viewStart);
        assertFalse(midlet.atViewStart || midlet.atViewEnd);
        submit(midlet.tertiaryCommand);
        assertEquals(0, midlet.viewStart);
        assertTrue(midlet.atViewStart);
        // The secondary command leaves the text view and shows the canvas again.
        submit(midlet.secondaryCommand);
        assertSame(canvas, midlet.display.getCurrent());
        // an empty file: one empty page, neither Previous nor Next
        file("0:/empty.txt", "");
        go("0:");
        cursor("empty.txt");
        press(SELECT);
        midlet.workerThread.join();
        assertEquals("", page());
        assertTrue(midlet.atViewStart && midlet.atViewEnd);
        // a listed file gone before it opens: an error, not the last file's text
        file("0:/gone.txt", "g");
        go("0:");
        // The file is deleted after the folder is listed, so it still shows in the list but cannot
        // be read.
        disk("0:/gone.txt").delete();
        cursor("gone.txt");
        press(SELECT);
        assertEquals("upozornenie", midlet.screenName);
        assertEquals("Error while loading", midlet.alertMessage);
    }

    /**
     * Encodes a blank grey picture of the given size in the given ImageIO format, such as "png" or
     * "jpg".
     */
    private static byte[] image(String format, int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY), format, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void imageIsFittedZoomedMovedAndPaged() throws Exception {
        file("0:/P/a.png", image("png", 60, 40));
        file("0:/P/b.jpg", image("jpg", 30, 30));
        file("0:/P/c.txt", "t");
        go("0:/P");
        cursor("a.png");
        press(SELECT);
        assertEquals("image", canvas.screenName);
        // 176 x 220 holds 60 x 40 twice across
        assertEquals(120, canvas.image.getWidth());
        paint();
        press('1');
        // Key 1 doubles the fitted 120 px to 240 px.
        assertEquals(240, canvas.image.getWidth());
        int x = canvas.imageX;
        press(RIGHT);
        // RIGHT moves the zoomed picture 20 px to the left.
        assertEquals(x - 20, canvas.imageX);
        press('7');
        assertEquals(120, canvas.image.getWidth());
        // After zooming in with 1, SELECT brings the width back to the fitted 120.
        press('1', SELECT);
        assertEquals(120, canvas.image.getWidth());
        press(POUND);
        assertTrue(canvas.imagePath.endsWith("/b.jpg"));
        // 30 px fits five times across 176 (5 × 30 = 150), but six times would need 180.
        assertEquals(150, canvas.image.getWidth());
        // STAR goes back to the previous picture, so the text file c.txt plays no part here.
        press(STAR);
        assertTrue(canvas.imagePath.endsWith("/a.png"));
    }

    @Test
    public void largeOrUndecodableImageKeepsTheKeys() throws Exception {
        file("0:/Q/b.jpg", image("jpg", 200, 100));
        file("0:/Q/c.png", "text");
        go("0:/Q");
        cursor("b.jpg");
        press(SELECT);
        // wider than the 176 px screen: its own size, moved to its right edge
        assertEquals(200, canvas.image.getWidth());
        press(RIGHT);
        // 176 - 200 = -24, so the picture's right edge meets the screen's right edge.
        assertEquals(176 - 200, canvas.imageX);
        press(POUND);
        assertTrue(canvas.imagePath.endsWith("/c.png"));
        assertEquals("image", canvas.screenName);
        // "text" cannot be decoded, so the image screen stays open with no image.
        assertEquals(null, canvas.image);
        paint();
        press(SOFT2, SELECT);
        assertEquals("subory", canvas.screenName);
        // a 20 megapixel photo, more than the tests' 128 MB heap holds: the picture screen, and
        // the keys still work
        file("0:/Q/d.jpg", image("jpg", 5000, 4000));
        go("0:/Q");
        cursor("d.jpg");
        press(SELECT);
        assertEquals("image", canvas.screenName);
        press(SOFT2, SELECT);
        assertEquals("subory", canvas.screenName);
    }

    @Test
    public void videoPlaysPagesStopsForTheMenuAndCloses() throws Exception {
        file("4:/V/a.3gp", "v");
        file("4:/V/b.mp4", "v");
        go("4:/V");
        cursor("a.3gp");
        press(SELECT);
        assertEquals("video", canvas.screenName);
        Player first = canvas.midp2media.mPlayer;
        // Opening a video starts its player at once.
        assertEquals(Player.STARTED, first.getState());
        press(POUND);
        assertEquals("b.mp4", canvas.entries[canvas.selectedIndex].name);
        // Paging with POUND closes the old player before the next file gets its own.
        assertEquals(Player.CLOSED, first.getState());
        Player second = canvas.midp2media.mPlayer;
        press(SOFT2);
        assertEquals("menu", canvas.screenName);
        // The menu stops the player but keeps it prefetched.
        assertEquals(Player.PREFETCHED, second.getState());
        press(SELECT);
        assertEquals("subory", canvas.screenName);
        // Choosing from the menu closes the player and goes back to the file list.
        assertEquals(Player.CLOSED, second.getState());
    }

    @Test
    public void soundPlaysPagesAndReportsAMissingFile() throws Exception {
        file("0:/S/a.mid", "m");
        file("0:/S/b.mp3", "m");
        go("0:/S");
        cursor("a.mid");
        press(SELECT);
        assertEquals("zvuk", canvas.screenName);
        paint();
        press(RIGHT);
        assertEquals("b.mp3", canvas.entries[canvas.selectedIndex].name);
        assertEquals(Player.STARTED, canvas.midp2media.mPlayer.getState());
        disk("0:/S/a.mid").delete();
        // Paging back to the deleted a.mid shows the loading error alert instead of a player.
        press(LEFT);
        assertEquals("upozornenie", midlet.screenName);
        assertEquals("Error while loading", midlet.alertMessage);
    }

    @Test
    public void openInBrowserAsksThePhone() throws Exception {
        // Collects the text of each message shown, up to four, so the test can wait on them.
        final BlockingQueue<String> messages = new ArrayBlockingQueue<String>(4);
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.add(text);
            }
        });
        file("0:/page.htm", "<p>");
        go("0:");
        run("openinbrowser");
        // Waits up to ten seconds for the phone to ask about opening the file.
        String message = messages.poll(10, TimeUnit.SECONDS);
        assertTrue(message, message.endsWith("file://0:/page.htm"));
    }
}
