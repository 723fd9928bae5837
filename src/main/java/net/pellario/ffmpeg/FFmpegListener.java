/*
 * Callbacks through which a player reports the load result with streams, stop, pause, resume, seek
 * and playback time.
 */
package net.pellario.ffmpeg;

public interface FFmpegListener {
	void onFFDataSourceLoaded(final FFmpegError err, final FFmpegStreamInfo[] streams);
	void onFFStop();
	void onFFPause(final NotPlayingException e);
	void onFFResume(final NotPlayingException e);
	void onFFSeeked(final NotPlayingException e);
	void onFFUpdateTime(int currentTime, int totalTime, boolean isFinished);
}
