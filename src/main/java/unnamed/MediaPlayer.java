/*
 * Plays one audio or video file through the Mobile Media API on a DisplayCanvas. One of the open
 * methods must run first because every other method uses mPlayer. stop, start, showVideo and
 * hideVideo swallow all exceptions, while the open methods let failures reach the caller.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class MediaPlayer {

	public Player mPlayer;

	public VideoControl mVideoControl;

	public DisplayCanvas mCanvas;

	public MediaPlayer(DisplayCanvas canvas) {
		mCanvas = canvas;
	}

	/**
	 * Throws NullPointerException if no open method has run, because mPlayer is still null.
	 */
	public final void close() {
		stop();
		if (mVideoControl != null)
			hideVideo();
		mPlayer.close();
	}

	public final void stop() {
		try {
			mPlayer.stop();
		} catch (Exception mediaexception) {
			
		}
	}

	public final void start() {
		try {
			mPlayer.start();
		} catch (Exception mediaexception) {
			
		}
	}

	public final void showVideo() {
		try {
			mVideoControl.setVisible(true);
		} catch (Exception exception) {
			
		}
	}

	public final void hideVideo() {
		try {
			mVideoControl.setVisible(false);
		} catch (Exception exception) {
			
		}
	}

	/**
	 * Realize and prefetch must come before getControl and initDisplayMode, and initDisplayMode
	 * must precede the setDisplay calls. The video is centred on the canvas: a 176x144 source on a
	 * 240x320 canvas is placed at (32, 88).
	 */
	public final void openVideo(String name) throws Exception {
		mPlayer = Manager.createPlayer("file://" + name);
		mPlayer.realize();
		mPlayer.prefetch();
		mVideoControl = (VideoControl) mPlayer.getControl("VideoControl");
		mPlayer.getControl("VolumeControl");
		mVideoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, mCanvas);
		mVideoControl.setDisplayFullScreen(false);
		mVideoControl.setDisplayLocation(mCanvas.width / 2 - mVideoControl.getSourceWidth() / 2, mCanvas.height / 2 - mVideoControl.getSourceHeight() / 2);
		showVideo();
		// Started directly, so that a failure to start reaches the caller
		mPlayer.start();
	}

	/**
	 * mVideoControl is not reset here, so it keeps any value from an earlier openVideo.
	 */
	public final void openAudio(String name) throws Exception {
		mPlayer = Manager.createPlayer("file://" + name);
		mPlayer.realize();
		mPlayer.prefetch();
		mPlayer.getControl("VolumeControl");
		mPlayer.start();
	}

}
