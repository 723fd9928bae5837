// Stand-in for the native FFmpeg player library's render view: a plain SurfaceView that draws nothing.
package net.pellario.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FFmpegSurfaceView extends SurfaceView implements FFmpegDisplay {

	public FFmpegSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void setMpegPlayer(FFmpegPlayer player) {
	}

	@Override
	public void destroy() {
	}
}
