// Stand-in for the native FFmpeg player library's FFmpegPlayer. It decodes nothing; it only answers
// each call with the listener callback VideoActivity waits for, posted to the UI thread in call order.
package net.pellario.ffmpeg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class FFmpegPlayer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FFmpegListener mpegListener;
	private boolean playing = false;
	/** Set by destroy() and stop(); afterwards pause, resume and seek report NotPlayingException. */
	private boolean stopped = false;
	/** Seconds played so far; advances once a second while playing. */
	private int currentTime = 0;

	/** Reports the time once a second while playing. Nothing is decoded, so the stream never finishes. */
	private final Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			if (playing) {
				if (mpegListener != null) {
					// The duration is unknown (0): nothing is opened.
					mpegListener.onFFUpdateTime(currentTime, 0, false);
				}
				currentTime++;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** The third argument is ignored. */
	public FFmpegPlayer(FFmpegDisplay display, Activity activity, boolean flag) {
		display.setMpegPlayer(this);
	}

	public void setMpegListener(FFmpegListener listener) {
		this.mpegListener = listener;
	}

	public void startSurfaceView() {
	}

	/** Answers with onFFDataSourceLoaded; an empty url is reported as an error. */
	public void setDataSource(String url, HashMap<String, String> params, Object video, Object audio, Object subtitles) {
		final FFmpegError err = TextUtils.isEmpty(url) ? new FFmpegError(-1) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mpegListener != null) {
					mpegListener.onFFDataSourceLoaded(err, new FFmpegStreamInfo[0]);
				}
			}
		});
	}

	public void resume() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mpegListener != null) {
					mpegListener.onFFResume(stopped ? new NotPlayingException() : null);
				}
				if (!playing && !stopped) {
					playing = true;
					updateTime.run();
				}
			}
		});
	}

	public void pause() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean wasPlaying = playing;
				playing = false;
				handler.removeCallbacks(updateTime);
				if (mpegListener != null) {
					mpegListener.onFFPause(wasPlaying ? null : new NotPlayingException());
				}
			}
		});
	}

	public void seek(final int seconds) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					currentTime = Math.max(0, seconds);
				}
				if (mpegListener != null) {
					mpegListener.onFFSeeked(stopped ? new NotPlayingException() : null);
				}
			}
		});
	}

	public void destroy() {
		stopped = true;
		playing = false;
		handler.removeCallbacks(updateTime);
	}

	/** Answers with onFFStop, also after destroy(). */
	public void stop() {
		stopped = true;
		playing = false;
		handler.removeCallbacks(updateTime);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mpegListener != null) {
					mpegListener.onFFStop();
				}
			}
		});
	}

	public void dealloc() {
		playing = false;
		handler.removeCallbacksAndMessages(null);
	}
}
