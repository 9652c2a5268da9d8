package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for the phone's video control (MMAPI), which the emulator lacks: the members
 * unnamed.MediaPlayer calls.
 */
public interface VideoControl extends Control {

    /**
     * Unlike MMAPI, no GUIControl parent, so USE_GUI_PRIMITIVE is absent.
     */
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
