/*
 * Checked throwable that carries a numeric player error code in its message.
 */
package net.pellario.ffmpeg;

public class FFmpegError extends Throwable {
    private static final long serialVersionUID = 1L;

    public FFmpegError(final int err) {
		// For example, code -2 gives the message "FFmpegPlayer error -2".
		super(String.format("FFmpegPlayer error %d", err));
	}
}
