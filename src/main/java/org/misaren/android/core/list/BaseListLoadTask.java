/*
 * Runs one list load off the main thread. The constructor asks the shared BaseTaskFactory for the
 * handler matching the event's label, doInBackground hands the event to that handler, and the
 * listener hears of start, cancellation and completion on the UI thread. isRunning is true from
 * onPreExecute until completion or cancellation, so callers can check it before starting another
 * load.
 */
package org.misaren.android.core.list;

import android.os.AsyncTask;

import org.misaren.android.util.log.LogHelper;

public class BaseListLoadTask extends AsyncTask<Void, Void, BaseListResult> {
    public static final String TAG = BaseListLoadTask.class.getSimpleName();
    private BaseTaskEvent event = null;
    private BaseListLoadStateListener listener = null;
    private boolean isRunning = false;
    private BaseTaskHandler handler = null;

    public BaseListLoadTask(BaseTaskEvent event, BaseListLoadStateListener listener) {
        this.event = event;
        this.listener = listener;
        // The handler is looked up once, here, so it must be registered with the factory before
        // the task is built; a handler added later is never seen by this task.
        this.handler = BaseTaskFactory.getInstance().getTaskHandler(event);
    }

    public void cancel() {

    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onPreExecute() {
        if (null != listener) {
            listener.onLoadMoreStart();
        }
        isRunning = true;
        super.onPreExecute();
        LogHelper.d(TAG, "onPreExecute");
    }

    @Override
    protected void onCancelled() {
        isRunning = false;
        if (null != listener) {
            listener.onCancelled(true);
        }

        super.onCancelled();
        LogHelper.d(TAG, "onCancelled");
    }

    @Override
    protected BaseListResult doInBackground(Void... params) {
        LogHelper.d(TAG, "doInBackground");
        return handler.doInBackground(event);
    }

    @Override
    protected void onPostExecute(BaseListResult result) {
        super.onPostExecute(result);
        if (null != listener) {
            // Success is true only for a non-null result with a count above zero; an empty page
            // with count 0 reports false but is still passed along.
            listener.onLoadMoreComplete(event, result != null && result.getCount() > 0,
                    result);
        }
        isRunning = false;
        LogHelper.d(TAG, "onPostExecute");
    }
}
