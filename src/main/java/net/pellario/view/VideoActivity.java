/*
 * Plays one video stream full screen in landscape through an FFmpegPlayer and draws its controls.
 * onCreate reads the url, title and isLive extras, wires the views in initView, then setDataSource
 * builds the player. The player reports back through the FFmpegListener callbacks, which start
 * playback once the source loads, keep the seek bar and time labels in step, and call finish()
 * once the player stops. A Handler refreshes the clock and hides the title and control bars five
 * seconds after the last interaction. The mPlay flag and the play button's enabled state are
 * shared between user actions and those callbacks.
 */
package net.pellario.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import net.pellario.ffmpeg.FFmpegError;
import net.pellario.ffmpeg.FFmpegListener;
import net.pellario.ffmpeg.FFmpegPlayer;
import net.pellario.ffmpeg.FFmpegStreamInfo;
import net.pellario.ffmpeg.FFmpegSurfaceView;
import net.pellario.ffmpeg.NotPlayingException;
import net.pellario.ffmpeg.R;

/**
 * 视频播放类
 * 
 */
public class VideoActivity extends Activity implements OnClickListener, FFmpegListener, OnSeekBarChangeListener {
	/* 播放界面 */
	private RelativeLayout back;
	private LinearLayout controls; // 控制界面
	private View controlsView;
	private View loadingView;
	private FFmpegSurfaceView videoView; // FFMPEG播放器
	private FFmpegPlayer mpegPlayer;
	private RelativeLayout control_seek;
	private TextView mTime;// 时间
	private ImageView playPause;// 暂停播放按钮
	private SeekBar seekBar;// 播放进度条
	private ImageView voice_contr; // 声音控制按钮
	private SeekBar soundBar; // 声音进度条
	private AudioManager audiomanage; // 声音管理器
	private ImageView play_last; // 后退
	private ImageView play_next; // 快进
	/**
	 * True while playback runs; resumePause flips it before the player answers, and onFFResume and
	 * onFFPause then set it to the state the player reports.
	 */
	protected boolean mPlay = false; // 播放暂停标志
	/**
	 * While set, onFFUpdateTime leaves the seek bar and labels alone, so the player's reports do
	 * not pull the thumb away from the user's finger.
	 */
	private boolean mTracking = false; // 标志位，是否正在改变进度
	private int maxVolume, currentVolume; // 最大音量和当前音量
	/**
	 * Time of the latest controlDismiss call; each delayed hide message is compared with it so
	 * that only the newest one hides the bars.
	 */
	private long controlShow = 0; // 控制层操作时间
	private String playerUrl; // 播放路径
	private TextView begintime;
	private TextView endtime;
	/**
	 * Duration and position from the latest onFFUpdateTime, in the seek bar's units; the handler
	 * formats them into the time labels, and the skip buttons derive their step from fulltime.
	 */
	private long fulltime = 0;
	private long nowtime = 0;
	/* 显示视频主界面 */
	private RelativeLayout title; // 标题
	private TextView video_title; // 标题
	private String tvTitle; // 主标题
	/**
	 * Set once onFFDataSourceLoaded has run, whether loading failed or not; stopMPlayer does
	 * nothing before that.
	 */
	private boolean isRead = false;
	/**
	 * Stays true unless the starting intent carries an isLive extra; while true, checkIsLive hides
	 * seeking and the skip buttons.
	 */
	private boolean isLive = true; // 是否是直播

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AppConstants.SYSTEM_TIME:// 获取系统时间消息
				long sysTime = System.currentTimeMillis();
				CharSequence sysTimeStr = DateFormat.format("hh:mm", sysTime);
				mTime.setText(sysTimeStr);
				// Reschedules itself, so the clock keeps refreshing every 10 s until onDestroy()
				// removes the handler's messages.
				mHandler.sendEmptyMessageDelayed(AppConstants.SYSTEM_TIME, 10000);
				break;

			case AppConstants.MENU_SHOW_STATUS:// 隐藏控制层消息
				// This block runs only while the title bar is showing.
				if (View.GONE != title.getVisibility()) {
					// A hide message acts only if it arrives within 500 ms after the five-second
					// delay from the latest controlDismiss. Example: controlDismiss at 0 ms and
					// again at 3000 ms; the first message arrives at 5000, time = 5000 - 3000 -
					// 5000 = -3000, so it is ignored; the second arrives at 8000, time = 0, so the
					// bars fade out over 500 ms.
					long time = System.currentTimeMillis() - controlShow - 5000;
					if ((time < 500 && time > -1) || 0 == controlShow) { // 发消息控制层取消显示，防止多线程影响
						title.setVisibility(android.view.View.GONE);
						controls.setVisibility(android.view.View.GONE);
						Animation putAm = new AlphaAnimation(1.0f, 0.0f);
						putAm.setDuration(500);
						title.setAnimation(putAm);
						controls.setAnimation(putAm);
						checkIsLive();
						putAm.startNow();
					}
				}
				break;
			// Posted by onFFUpdateTime; the labels come from the stored nowtime and fulltime
			// fields, not from values carried in the message.
			case AppConstants.VIDEO_PLAY_FULL_TIME:// 更新播放时间
				begintime.setText(secToTime((int) nowtime));
				endtime.setText(secToTime((int) fulltime));
			default:
				break;
			}
		}
	};

	/**
	 * The window feature has to be requested before setContentView adds content, so window setup
	 * comes first; initView must run before checkIsLive and setDataSource because both use the
	 * views it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* 全屏显示，并设置播放 分辨率 */
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		getWindow().setFormat(PixelFormat.RGB_565); // 像素格式为RGB_565
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER); // 清除抖动，提高绘图速度
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮，不黑屏、不锁屏
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 取消强制非全屏
		getWindow().setBackgroundDrawable(null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.video_surfaceview);

		Bundle bundle = getIntent().getExtras();
		playerUrl = getIntent().getStringExtra("url"); // 视频地址
		tvTitle = getIntent().getStringExtra("title");

		if (bundle.containsKey("isLive")) { // 是否是直播
			isLive = bundle.getBoolean("isLive");
		}
		initView();
		checkIsLive();
		setDataSource(); // 设置播放类型
	}

	@Override
	protected void onPause() {
		// Playback pauses when the activity leaves the foreground; the button stays disabled until
		// onFFPause answers, and onResume does not restart playback.
		if (mPlay && mpegPlayer != null) // 暂停
		{
			playPause.setEnabled(false);
			mpegPlayer.pause();
			mPlay = !mPlay;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: reset the views, release the surface, detach this activity as the
		// listener, free the player, then drop pending clock and hide messages so the handler
		// stops rescheduling itself.
		stop();
		videoView.surfaceDestroyed(videoView.getHolder());
		if (mpegPlayer != null) {
			mpegPlayer.setMpegListener(null); // 释放ffmpeg player的监听
			mpegPlayer.dealloc();
		}
		mHandler.removeCallbacksAndMessages(null); // 停止时钟和控制层消息
		super.onDestroy();
	}

	// 函数描述：设置播放类型
	private void setDataSource() {
		// 设置一个默认的FONT
		HashMap<String, String> params = new HashMap<String, String>();
		// Passed to the player under the ass_default_font_path key, pointing at Roboto.ttf in the
		// root of external storage.
		params.put("ass_default_font_path", // 设置字体路径
				new File(Environment.getExternalStorageDirectory(), "Roboto.ttf").getAbsolutePath());

		/* ----FFmpeg播放视频---- */
		String url = this.getIntent().getStringExtra("url");
		// A missing url extra aborts onCreate with IllegalArgumentException before any player is
		// built; the player itself is given playerUrl, read from the same extra.
		if (url == null) {
			throw new IllegalArgumentException(String.format("\"%s\" did not provided", "url"));
		}
		// 设置播放按钮
		playPause.setBackgroundResource(R.drawable.btn_play_play);
		playPause.setEnabled(true);
		mPlay = false;
		videoView.init(); // SurfaceView初始化
		mpegPlayer = null; // 将其置空，等待下一次的new
		// 每次都一个新的FFmpeg播放器
		mpegPlayer = new FFmpegPlayer(videoView, this, false);
		mpegPlayer.setMpegListener(this); // VideoActivity实现了FFmpegListener接口
		mpegPlayer.startSurfaceView();
		// Loading ends in onFFDataSourceLoaded, and playback starts there rather than here.
		mpegPlayer.setDataSource(playerUrl, params, null, null, null);
	}

	// 函数描述：响应按钮
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.play_pause) { // 播放、暂停
			resumePause();
		} else if (viewId == R.id.back) { // 退出
			stopMPlayer(); // 停止
		}
	}

	/**
	 * Before the source has loaded, exit requests are ignored; afterwards the player is torn down,
	 * and onFFStop is where finish() is called.
	 */
	private void stopMPlayer() {
		if (isRead) {
			destoryPlay();
		}
	}

	// 函数描述：点击键盘按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish the activity directly: it only asks stopMPlayer to stop the player,
		// and the key is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 退出
		{
			stopMPlayer();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) // 减小声音
		{
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Lowers the music stream one step, never below 0, and mirrors it on the sound bar.
			// Example: volume 1 becomes 0 and the icon switches to muted.
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume <= 0 ? 0 : --currentVolume, 0);
			soundBar.setProgress(currentVolume);
			if (currentVolume <= 0) {
				currentVolume = 0;
				voice_contr.setBackgroundResource(R.drawable.icon_no_voice);
			} else {
				voice_contr.setBackgroundResource(R.drawable.icon_voice);
			}
			controlDismiss(); // 控制层显示
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) // 增大声音
		{
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream one step, capped at maxVolume; the icon shows muted only
			// while the result is still 0.
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume >= maxVolume ? maxVolume : ++currentVolume, 0);
			soundBar.setProgress(currentVolume);
			if (currentVolume <= 0) {
				currentVolume = 0;
				voice_contr.setBackgroundResource(R.drawable.icon_no_voice);
			} else {
				voice_contr.setBackgroundResource(R.drawable.icon_voice);
			}
			controlDismiss(); // 控制层显示
		}
		// Volume keys are handled here, so the window does not change the volume a second time.
		return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
	}

	// 函数描述：播放进度更新的回调函数
	@Override
	public void onFFUpdateTime(int currentTimeS, int videoDurationS, boolean isFinished) {
		// Seek bar max and progress come straight from the reported duration and position, so the
		// bar's units match what seek() is later given.
		if (!mTracking) {
			fulltime = videoDurationS;
			nowtime = currentTimeS;
			mHandler.sendEmptyMessage(AppConstants.VIDEO_PLAY_FULL_TIME);
			seekBar.setMax(videoDurationS);
			seekBar.setProgress(currentTimeS);
		}
		// At the end of the stream playback is marked stopped and the same exit path as Back runs.
		if (isFinished) {
			mPlay = false;
			stopMPlayer();
		}
	}

	// 函数描述：打开视频文件的回调函数
	@Override
	public void onFFDataSourceLoaded(FFmpegError err, FFmpegStreamInfo[] streams) {
		// On failure a dialog offers exit; both its button and cancelling it go through
		// stopMPlayer, which acts only because isRead is set right after.
		if (err != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 运行出错，给与提醒
			builder.setMessage("播放失败！");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					stopMPlayer();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					stopMPlayer();
				}
			});
			builder.create().show();
			isRead = true;
		} else {
			playPause.setBackgroundResource(R.drawable.btn_play_play);
			playPause.setEnabled(true);
			controlsView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			// On success the loading view gives way to video and controls, and resumePause starts
			// playback, flipping mPlay from false to true.
			videoView.setVisibility(View.VISIBLE);
			// 运行成功，则开始播放
			resumePause();
			isRead = true;
		}
	}

	/**
	 * Toggles play and pause. The button stays disabled until onFFResume or onFFPause re-enables
	 * it, so another tap cannot send a second command before the player answers; mPlay flips at
	 * once, even when the player is null.
	 */
	public void resumePause() {
		playPause.setEnabled(false);
		if (mPlay) {
			if (mpegPlayer != null) {
				mpegPlayer.pause();
			}
		} else {
			if (mpegPlayer != null) {
				mpegPlayer.resume();
			}
		}
		mPlay = !mPlay;
	}

	// 函数描述：开始播放的回调函数
	@Override
	public void onFFResume(NotPlayingException result) {
		// Sets the button to the pause image and sets mPlay to true, whatever its earlier value.
		playPause.setBackgroundResource(R.drawable.btn_play_pause);
		playPause.setEnabled(true);
		mPlay = true;
	}

	@Override
	public void onFFPause(NotPlayingException err) {
		playPause.setBackgroundResource(R.drawable.btn_play_play);
		playPause.setEnabled(true);
		mPlay = false;
	}

	@Override
	public void onFFSeeked(NotPlayingException result) {

	}

	/**
	 * Puts the screen back into its loading state; onDestroy calls it first.
	 */
	private void stop() {
		controlsView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The player reports that it has stopped; the activity closes here.
	 */
	@Override
	public void onFFStop() {
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mTracking = true;
	}

	/**
	 * A drag on a paused video first resumes playback, then seeks to the thumb position; clearing
	 * mTracking afterwards lets onFFUpdateTime move the bar again.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (!mPlay) {
			resumePause();
		}
		mpegPlayer.seek(seekBar.getProgress());
		mTracking = false;
	}

	// 函数描述：初始化视图
	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		playPause = (ImageView) findViewById(R.id.play_pause);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		playPause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				resumePause();
			}
		});
		controlsView = findViewById(R.id.controls);
		loadingView = findViewById(R.id.loading_view);
		voice_contr = (ImageView) findViewById(R.id.voice_contr);
		videoView = (FFmpegSurfaceView) findViewById(R.id.video_view);
		soundBar = (SeekBar) findViewById(R.id.soundBar);
		play_last = (ImageView) findViewById(R.id.play_last);
		play_next = (ImageView) findViewById(R.id.play_next);
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The sound bar runs from 0 to the music stream's maximum, so its progress equals a stream
		// volume step.
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大声音
		soundBar.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前声音
		soundBar.setProgress(currentVolume);
		title = (RelativeLayout) findViewById(R.id.title);
		control_seek = (RelativeLayout) findViewById(R.id.control_seek);
		controls = (LinearLayout) findViewById(R.id.controls);
		controls.setClickable(true);
		video_title = (TextView) findViewById(R.id.video_title);
		video_title.setText(tvTitle);
		mTime = (TextView) findViewById(R.id.sys_time);
		begintime = (TextView) findViewById(R.id.begin_time);
		endtime = (TextView) findViewById(R.id.end_time);
		// Starts the self-rescheduling clock; controlDismiss schedules the first auto-hide of the
		// bars five seconds from now.
		mHandler.sendEmptyMessageDelayed(AppConstants.SYSTEM_TIME, 1000); // 1秒后开始更新系统时间
		controlDismiss(); // 控制层显示
		if (currentVolume == 0) {
			voice_contr.setBackgroundResource(R.drawable.icon_no_voice);
		}

		// 拖动音量条调整音量
		soundBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				// Only user drags change the volume; the setProgress below fires this listener
				// again with fromUser false, so it does not loop. The volume is read back so the
				// bar shows the level the system applied.
				if (fromUser) {
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
					soundBar.setProgress(currentVolume);
					if (currentVolume == 0) {
						voice_contr.setBackgroundResource(R.drawable.icon_no_voice);
					} else {
						voice_contr.setBackgroundResource(R.drawable.icon_voice);
					}
					controlDismiss(); // 控制层显示
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}
		});

		// 静音切换：静音时恢复为一半音量
		voice_contr.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Mute toggle: from 0 it restores half of maxVolume rounded down, so 15 gives 7;
				// from any other level it sets 0.
				if (currentVolume == 0) {
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
					soundBar.setProgress(maxVolume / 2);
					voice_contr.setBackgroundResource(R.drawable.icon_voice);
					currentVolume = maxVolume / 2;
				} else {
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					soundBar.setProgress(0);
					voice_contr.setBackgroundResource(R.drawable.icon_no_voice);
					currentVolume = 0;
				}
				controlDismiss(); // 控制层显示
			}
		});

		play_last.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Step is a thirtieth of the duration plus one, so a duration of 600 jumps 21 and
				// a duration of 0 still jumps 1. Rewind and forward share this step; the seek bar
				// clamps its own progress to 0..max.
				int seek = (int) (fulltime / 30 + 1); // 滚动步数
				mpegPlayer.seek(seekBar.getProgress() - seek);
				seekBar.setProgress(seekBar.getProgress() - seek);
				controlDismiss(); // 控制层显示
			}

		});
		play_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int seek = (int) (fulltime / 30 + 1); // 滚动步数
				mpegPlayer.seek(seekBar.getProgress() + seek);
				seekBar.setProgress(seekBar.getProgress() + seek);
				controlDismiss(); // 控制层显示
			}

		});

		/**
		 * 控制信息的显示
		 */
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the video toggles the title and control bars with a 500 ms fade; showing
				// them also schedules their auto-hide and reapplies the live-stream rules.
				if (title.getVisibility() != android.view.View.VISIBLE) {
					title.setVisibility(android.view.View.VISIBLE);
					controls.setVisibility(android.view.View.VISIBLE);
					controlDismiss();
					checkIsLive();
					Animation popAm = new AlphaAnimation(0f, 1f);
					popAm.setDuration(500);
					title.setAnimation(popAm);
					controls.setAnimation(popAm);
				} else {
					title.setVisibility(android.view.View.GONE);
					controls.setVisibility(android.view.View.GONE);
					Animation putAm = new AlphaAnimation(1f, 0f);
					putAm.setDuration(500);
					title.setAnimation(putAm);
					controls.setAnimation(putAm);
				}
			}
		});
	}

	/**
	 * 是否是直播
	 */
	private void checkIsLive() {
		// For live streams the seek row and skip buttons are hidden; for recorded ones only the
		// seek row is made visible, and the skip buttons keep whatever visibility they had.
		if (isLive) { // 直播
			play_last.setVisibility(android.view.View.GONE);
			play_next.setVisibility(android.view.View.GONE);
			control_seek.setVisibility(android.view.View.GONE);
		} else { // 录播
			control_seek.setVisibility(android.view.View.VISIBLE);
			control_seek.setClickable(true);
		}
	}

	// 函数描述：进度条消失
	private void controlDismiss() {
		// Used by the MENU_SHOW_STATUS handler to ignore hide messages from earlier calls.
		controlShow = System.currentTimeMillis();
		mHandler.sendEmptyMessageDelayed(AppConstants.MENU_SHOW_STATUS, 5000); // 5s后取消显示

	}

	/**
	 * Pads 0 to 9 to two digits, so 7 gives "07"; other values, negatives included, are printed as
	 * they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * 求秒转时的公式
	 * 
	 * @param time
	 * @return
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Non-positive input shows 00:00; under one hour gives mm:ss, so 125 gives 02:05.
		if (time <= 0) {
			return "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				// From one hour up gives hh:mm:ss: 3725 gives minute 62, hour 1, minute 2, second
				// 3725 - 3600 - 120 = 5, so 01:02:05. Past 99 hours it shows 99:59:59.
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * 退出事件
	 */
	public void destoryPlay() {
		// Destroys and then stops the player; finishing the activity is left to onFFStop.
		if (mpegPlayer != null) {
			mpegPlayer.destroy();
			mpegPlayer.stop();
		}
	}

}
