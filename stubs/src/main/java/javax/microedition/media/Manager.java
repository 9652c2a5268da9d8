package javax.microedition.media;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's media engine (MMAPI): the emulator's own createPlayer(String) returns
 * null for every locator. It must come ahead of the emulator's jars. Nothing is decoded or
 * played: a player for an existing file only goes through its states and offers a VideoControl
 * and a VolumeControl.
 */
public final class Manager {

    /**
     * Takes "file://" and a path, such as "file://0:/Videos/a.3gp".
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("file://")) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        String path = locator.substring(7);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        FileConnection con = (FileConnection) Connector.open("file:///" + path);
        try {
            if (!con.exists()) {
                throw new MediaException("Can not find " + locator);
            }
        } finally {
            con.close();
        }
        return new StandInPlayer();
    }
}

/**
 * A player with no media engine behind it: states and volume only.
 */
final class StandInPlayer implements Player, VideoControl, VolumeControl {

    private int state = UNREALIZED;
    private boolean muted;
    private int level = 100;

    private void open() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    public void realize() {
        open();
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        open();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        open();
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return null;
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no event such as STARTED or END_OF_MEDIA ever reaches them, unlike
     * MMAPI.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        // Only a closed player throws here; in MMAPI an unrealized one throws
        // IllegalStateException too.
        open();
        if (type.endsWith("VideoControl") || type.endsWith("VolumeControl")) {
            return this;
        }
        return null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    public void setVisible(boolean visible) {
    }

    // Nothing is decoded, so the source size is unknown.
    public int getSourceWidth() {
        return 0;
    }

    public int getSourceHeight() {
        return 0;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int level) {
        this.level = level < 0 ? 0 : (level > 100 ? 100 : level);
        return this.level;
    }

    public int getLevel() {
        return level;
    }
}
