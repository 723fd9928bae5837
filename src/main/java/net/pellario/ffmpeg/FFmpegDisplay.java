/*
 * Contract for a display bound to an FFmpegPlayer, then torn down with destroy.
 */
package net.pellario.ffmpeg;

public interface FFmpegDisplay {
	void setMpegPlayer(FFmpegPlayer player);
	void destroy();
}
