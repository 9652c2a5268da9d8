package unnamed;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet and the phone goes back to its launcher. */
public class ExitTest extends Phone {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        run("exit");
        // Once exited, the bridge's current MIDlet is no longer this one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
