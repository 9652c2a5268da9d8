/*
 * Checks that listRoots leaves out drive a: while 0: exists, and lists it once the empty 0: folder
 * is deleted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SiemensFileTest extends Phone {

    @Test
    public void rootsLeaveOutDriveAOnceDriveZeroIsThere() {
        dir("a:");
        assertEquals(Arrays.asList("0:", "4:"), Arrays.asList(SiemensFile.listRoots()));
        disk("0:").delete();
        assertEquals(Arrays.asList("4:", "a:"), Arrays.asList(SiemensFile.listRoots()));
    }
}
