/*
 * Posts feedback name-value pairs to a URL on a background task and reports the outcome to the
 * caller's callback. One lazily created instance holds at most one FeedbackAsyncTask at a time.
 * postContentAsync starts a new task only when the previous one is not running. The task runs
 * FeedbackUtil.postContent off the main thread, then maps its state code to a success flag on the
 * main thread before calling back.
 */
package org.misaren.android.util.feedback;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.misaren.android.util.log.LogHelper;

public class FeedbackService {

	private static FeedbackService sInstance;

	public static final String TAG = FeedbackService.class.getSimpleName();

	private FeedbackService() {

	}

	public static FeedbackService getInstance() {
		if (sInstance == null) {
			sInstance = new FeedbackService();
		}
		return sInstance;
	}

	private FeedbackAsyncTask mFeedbackAsyncTask;

	public void postContentAsync(Context context, String URL,
			List<NameValuePair> nvps, IFeedbackCallback callback) {
		// A request made while one is in flight is not queued; the caller instead gets false with
		// SC_BLOCK_IN_QUEUE right away.
		if (mFeedbackAsyncTask != null && mFeedbackAsyncTask.isRunning()) {
			if (callback != null) {
				callback.callback(false,
						FeedbackUtil.SC_BLOCK_IN_QUEUE);
			}
		} else {
			mFeedbackAsyncTask = new FeedbackAsyncTask(context, URL, nvps,
					callback);
			mFeedbackAsyncTask.execute();
		}
	}

	private class FeedbackAsyncTask extends AsyncTask<Void, Void, Integer> {
		private Context context;
		private String url;
		private List<NameValuePair> pairs;
		private IFeedbackCallback callback;
		private boolean running = false;

		public FeedbackAsyncTask(Context context, String URL,
				List<NameValuePair> nvps, IFeedbackCallback callback) {
			this.context = context;
			this.url = URL;
			this.pairs = nvps;
			this.callback = callback;
		}

		public synchronized boolean isRunning() {
			return running;
		}

		@Override
		protected void onPreExecute() {
			running = true;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int stateCode = FeedbackUtil.postContent(context, url, pairs);
			return stateCode;
		}

		@Override
		protected void onPostExecute(Integer stateCode) {
			// Is true only for SC_SUCCESS; every other code leaves it false, and the raw code is
			// still passed to the callback.
			boolean stateFlag = false;
			switch (stateCode) {
			case FeedbackUtil.SC_FAILED:
				stateFlag = false;
				break;
			case FeedbackUtil.SC_SUCCESS:
				stateFlag = true;
				break;
			}
			if (callback != null) {
				callback.callback(stateFlag, stateCode);
			} else {
				LogHelper.w(TAG, "callback is null");
			}
			super.onPostExecute(stateCode);
			running = false;
		}

	}

}
