/*
 * Checks a remote version manifest and offers to download a newer APK. startCheck stores the
 * activity and, if the network is up, starts a CheckUpgradeInfoTask unless one is still running.
 * The task fetches a JSON array on a worker thread and builds a RemoteApkInfo from its first
 * element, then compares version codes on the UI thread. A higher server code opens a dialog whose
 * upgrade button hands the info to RemoteFileService, while an equal or lower code can show a
 * toast. The service and its inner task share the activity field, which the task clears when it
 * finishes.
 */
package org.misaren.android.core.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.service.json.JsonClientService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.download.RemoteFileService;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.toast.ToastUtil;

public class UpgradeService extends JsonClientService {
    public static final String TAG = UpgradeService.class.getSimpleName();
    private static final String ANDROID_VERSION = "http://app.updates.example/version/android_version.json";
    private CheckUpgradeInfoTask mTask = null;
    private static UpgradeService sInstance = null;
    private Activity activity = null;

    /**
     * The singleton is created lazily without a lock, so getInstance relies on being called from
     * one thread.
     */
    public static UpgradeService getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeService();
        }
        return sInstance;
    }

    private UpgradeService() {
    }

    /**
     * The one-argument form always shows the up-to-date toast.
     */
    public void startCheck(final Activity activity) {
        startCheck(activity, true);
    }

    public void startCheck(final Activity activity, boolean showToastWhenNoUpgrade) {
        // The activity is replaced even while a check is in flight, so a running task shows its
        // dialog on the most recently passed activity.
        this.activity = activity;
        Context context = CoreApplication.sInstance;
        if (NetworkHelper.isNetworkAvailable(context)) {
            // A call made while a task is running does nothing beyond updating activity. Once that
            // task has finished, a new task is built, because an AsyncTask instance can be
            // executed only once.
            if (null == mTask || !mTask.isRunning()) {
                mTask = new CheckUpgradeInfoTask(showToastWhenNoUpgrade);
                mTask.execute();
            }
        } else {
            ToastUtil.showKeepLong(context, R.string.network_miss_pls_retry);
        }
    }

    private class CheckUpgradeInfoTask extends AsyncTask<Void, Void, RemoteApkInfo> {
        /**
         * When false, an equal or lower server version gives no toast; the upgrade dialog appears
         * whatever this is set to.
         */
        boolean showToastWhenNoUpgrade = true;
        private boolean isRunning = false;

        public CheckUpgradeInfoTask(boolean showToastWhenNoUpgrade) {
            this.showToastWhenNoUpgrade = showToastWhenNoUpgrade;
        }

        public boolean isRunning() {
            return isRunning;
        }

        @Override
        protected void onPreExecute() {
            isRunning = true;
            super.onPreExecute();
        }

        @Override
        protected RemoteApkInfo doInBackground(Void... arg0) {
            RemoteApkInfo result = null;
            try {
                // Only element 0 is used. A null or empty array, or a JSONException, leaves result
                // null, and onPostExecute then logs a failed request.
                JSONArray infos = retrieveJsonArray(ANDROID_VERSION);
                if (null != infos && infos.length() > 0) {
                    result = new RemoteApkInfo((JSONObject) infos.get(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final RemoteApkInfo result) {
            Context context = CoreApplication.sInstance;
            if (null != result) {
                int vcInClient = ApkUtil.getVersionCode(context);
                int vcInServer = result.getVersionCode();
                // Example: client 12 and server 13 opens the dialog. 13 and 13 counts as up to
                // date. 14 and 13 is logged as an error, but the user sees the same no-new-version
                // toast.
                if (vcInClient < vcInServer) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.tip);
                    builder.setPositiveButton(R.string.upgrade,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showKeepLong(CoreApplication.sInstance,
                                            R.string.download_new_version_start);
                                    // The download uses the RemoteApkInfo captured by this
                                    // listener, which still holds it after the task has cleared
                                    // activity.
                                    RemoteFileService.retrieveRemoteFile(result);
                                }
                            });
                    builder.setNegativeButton(R.string.ignore,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // The message is formatted with the installed version name first, then the
                    // server's.
                    builder.setMessage(context.getString(R.string.upgrade_state_has_new_version_format,
                            ApkUtil.getVersionName(context), result.getVersionName()));
                    AlertDialog mDialog = builder.create();
                    // The dialog is not shown on a finishing activity, so no window is attached to
                    // an activity that is closing.
                    if (!activity.isFinishing()) {
                        mDialog.show();
                    }

                } else if (vcInClient == vcInServer) {
                    Log.d(TAG, "client version == server version, not need upgrade.");
                    if (showToastWhenNoUpgrade) {
                        ToastUtil.showKeepLong(CoreApplication.sInstance,
                                R.string.upgrade_state_no_new_version);
                    }
                } else {
                    Log.e(TAG, "client version > server version, exception !");
                    if (showToastWhenNoUpgrade) {
                        ToastUtil.showKeepLong(CoreApplication.sInstance,
                                R.string.upgrade_state_no_new_version);
                    }
                }
            } else {
                Log.e(TAG, "request failed, error~!");
            }
            super.onPostExecute(result);
            // Clearing isRunning lets the next startCheck create a task, and nulling the shared
            // activity drops the service's reference to it.
            isRunning = false;
            activity = null;
        }

    }
}
