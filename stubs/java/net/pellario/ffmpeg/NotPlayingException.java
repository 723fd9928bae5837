// Stand-in for the native FFmpeg player library's NotPlayingException (passed to onFFPause/onFFResume/onFFSeeked).
package net.pellario.ffmpeg;

public class NotPlayingException extends Exception {
	private static final long serialVersionUID = 1L;
}
