/*
 * Service that downloads one remote file at a time, shows progress in a notification and installs
 * the result as an APK. retrieveRemoteFile starts the service with the serialized file info;
 * processAction stores it and posts MSG_START, and the handler shows the notification and launches
 * DownloadTask. The task streams the response into the temp file on a worker thread, updating the
 * shared event and fileInfo, while the handler polls them every half second. On completion the
 * temp file is renamed and installed; failures delete it and show a toast.
 */
package org.misaren.android.core.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.misaren.android.broadcast.service.BaseService;
import org.misaren.android.core.notification.BaseNotificationEvent;
import org.misaren.android.core.notification.ProcessEvent;
import org.misaren.android.core.notification.ProcessNotification;
import org.misaren.android.core.upgrade.RemoteApkInfo;
import org.misaren.android.util.FileSystemUtil;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.SDCardManager;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.sdcard.CacheFileHelper;
import org.misaren.android.util.toast.ToastUtil;

/**
 * 通过service下载文件而已
 * 
 */

@SuppressLint("HandlerLeak")
public class RemoteFileService extends BaseService {
	public static final String TAG = RemoteFileService.class.getSimpleName();
	private static final String KEY_EXTRA = "keyExtra";
	private static final String ACTION_DOWNLOAD_FILE = "actionDownloadFile";

	/**
	 * 开始下载
	 */
	private static final int MSG_START = 0;
	/**
	 * 下载开始
	 */
	private static final int MSG_DOWNLOAD_START = 1;
	/**
	 * 下载完成
	 */
	private static final int MSG_DOWNLOAD_FINISH = 2;
	/**
	 * 下载进度更新
	 */
	private static final int MSG_DOWNLOAD_REFRESH = 3;
	/**
	 * 下载异常，网络断开
	 */
	private static final int MSG_DOWNLOAD_EXCEPTION_NETWORK = 4;
	/**
	 * 下载异常，无SD卡
	 */
	private static final int MSG_DOWNLOAD_EXCEPTION_SDCARD = 5;

	/**
	 * Milliseconds between progress refreshes posted by the handler.
	 */
	private static final long DELAY_TIME = 500;

	/**
	 * 下载任务
	 */
	private DownloadTask mDownloadTask;

	private RemoteFileInfo fileInfo;
	private ProcessNotification notification;
	private ProcessEvent event;

	/**
	 * Runs on the thread that created the service; all notification work happens here, while
	 * DownloadTask only writes shared fields and posts messages.
	 */
	private final Handler mHandler = new Handler() {

		private void start() {
			// A new task starts only when none exists or the previous one has finished, so a
			// repeated MSG_START never runs two downloads at once.
			if (mDownloadTask == null || !mDownloadTask.isRunning()) {
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute(fileInfo);
			}
		}

		private void showNotification() {
			// The event is reused across downloads, so every field is reset; indetermination stays
			// true until the task learns the content length.
			if (event == null) {
				event = new ProcessEvent();
			}
			event.max = 100;
			event.processMain = 0;
			event.processSecond = 0;
			event.indetermination = true;
			event.exceptionHappened = false;

			// Only an APK info gets a name, formatted from the app label and the new version name.
			if (fileInfo instanceof RemoteApkInfo) {
				RemoteApkInfo apkInfo = (RemoteApkInfo) fileInfo;
				if (apkInfo != null) {
					String content = getString(R.string.version_update_format, CoreApplication.sInstance.getAppNameLabel(),
							apkInfo.getVersionName());
					event.setName(content);
				}
			}

			notification = new ProcessNotification();
			notification.show(event);
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_START:
				// The event and notification must exist before the task starts, because download
				// writes event fields and later messages refresh the notification.
				showNotification();
				start();
				break;
			case MSG_DOWNLOAD_START:
				notification.refresh(event);
				sendEmptyMessageDelayed(MSG_DOWNLOAD_REFRESH, DELAY_TIME);
				break;
			case MSG_DOWNLOAD_REFRESH:
				if (!event.exceptionHappened) {
					notification.refresh(event);
					// 检查是否读完
					if (fileInfo.getReadSize() != fileInfo.getTotalSize()) {
						sendEmptyMessageDelayed(MSG_DOWNLOAD_REFRESH, DELAY_TIME);
					} else {
						sendEmptyMessage(MSG_DOWNLOAD_FINISH);
					}
				}
				break;
			case MSG_DOWNLOAD_FINISH:
				notification.dismiss();
				// 重命名
				String tempFilePath = fileInfo.getTempFilePath();
				String filePath = fileInfo.getFilePath();
				// The temp file gets its final name only after the download completes, and install
				// uses that final path.
				FileSystemUtil.renameFile(tempFilePath, filePath);

				// 下载完成后按apk安装
				ApkUtil.install(CoreApplication.sInstance, filePath);
				break;
			case MSG_DOWNLOAD_EXCEPTION_NETWORK:
				// The flag set here stops the refresh loop at its next tick.
				FileUtil.deleteFile(fileInfo.getTempFilePath());
				notification.dismiss();
				event.exceptionHappened = true;
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_download_failed);
				break;
			case MSG_DOWNLOAD_EXCEPTION_SDCARD:
				FileUtil.deleteFile(fileInfo.getTempFilePath());
				notification.dismiss();
				event.exceptionHappened = true;
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.sdcard_miss_download_failed);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * APK下载
	 * 
	 * @param fileInfo
	 */
	public static void retrieveRemoteFile(RemoteFileInfo fileInfo) {
		// fileInfo travels as a Serializable extra that processAction reads back under the same
		// key.
		Intent intent = new Intent(CoreApplication.sInstance, RemoteFileService.class);
		intent.setAction(ACTION_DOWNLOAD_FILE);
		// 实现序列化
		intent.putExtra(KEY_EXTRA, fileInfo);
		CoreApplication.sInstance.startService(intent);
	}

	@Override
	protected void processAction(String action, Intent intent) {
		// A request arriving while a download runs is ignored, so the current fileInfo is not
		// replaced mid-download.
		if (action.equals(ACTION_DOWNLOAD_FILE) && (mDownloadTask == null || !mDownloadTask.isRunning())) {
			fileInfo = (RemoteFileInfo) intent.getSerializableExtra(KEY_EXTRA);
			mHandler.sendEmptyMessage(MSG_START);
		}
	}

	/**
	 * 下载文件
	 */
	private class DownloadTask extends AsyncTask<RemoteFileInfo, BaseNotificationEvent, Void> {
		private static final int BUFFER_SIZE = 1024 * 1024;
		private boolean isRunning = false;
		/**
		 * 缓存
		 */
		private final byte[] buffer = new byte[BUFFER_SIZE];

		public boolean isRunning() {
			return isRunning;
		}

		@Override
		protected void onPreExecute() {
			// Set on the main thread before doInBackground, so the running check in processAction
			// and start sees it at once.
			isRunning = true;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(RemoteFileInfo... params) {
			if (params != null && params.length > 0) {
				RemoteFileInfo fileInfo = params[0];
				download(fileInfo);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			isRunning = false;
		}

		/**
		 * Close failures are swallowed so one failed close cannot stop the other stream being
		 * closed.
		 */
		private final void quietClose(Closeable closeable) {
			if (null != closeable) {
				try {
					closeable.close();
				} catch (IOException e) {
				}
			}
		}

		private boolean download(RemoteFileInfo fileInfo) {

			final String url = fileInfo.getUrl();
			boolean result = true;
			// An empty URL returns without posting any message.
			if (TextUtils.isEmpty(url)) {
				return true;
			}

			// 判断SD卡
			if (!SDCardManager.isSDCardPrepared()) {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_EXCEPTION_SDCARD);
				return false;
			}

			File saveToFile = new File(fileInfo.getTempFilePath());
			HttpResponse response;
			InputStream inputStream = null;
			HttpEntity entity = null;
			FileOutputStream outputStream = null;

			// 确保文件夹存在
			CacheFileHelper.confirmDir();

			if (saveToFile.exists()) {
				saveToFile.delete();
			}

			try {
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = HttpClient.newInstance();
				response = httpClient.execute(httpGet);

				// 检查状态码
				int statusCode = response.getStatusLine().getStatusCode();
				// Only a 200 response is saved; any other status is reported as a network failure.
				if (HttpStatus.SC_OK == statusCode) {
					outputStream = new FileOutputStream(saveToFile);

					// 开始下载，更新状态
					entity = response.getEntity();
					inputStream = entity.getContent();

					int size = 0;
					int read = 0;
					long totalSize = entity.getContentLength();
					fileInfo.setTotalSize(totalSize);
					// getContentLength is negative when the length is unknown, which switches the
					// notification to indeterminate progress.
					event.indetermination = (totalSize < 0);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
					do {
						size = inputStream.read(buffer, 0, BUFFER_SIZE);
						// 更新进程
						event.processMain = (int) (event.max * (long) read / totalSize);
						Log.i(TAG, "process = " + event.processMain + ", read size=" + read);

						if (-1 != size) {
							outputStream.write(buffer, 0, size);
							// 计数
							read += size;
							fileInfo.setReadSize(read);
						}
					} while (-1 != size);
					// 没有长度时，读完才知道总大小
					if (totalSize < 0) {
						fileInfo.setTotalSize(read);
					}
				} else {
					Log.d(TAG, "status code = " + statusCode);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_EXCEPTION_NETWORK);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_EXCEPTION_NETWORK);
			} finally {
				this.quietClose(outputStream);
				this.quietClose(inputStream);
			}

			return result;
		}
	}

}
