/*
 * Progress-bar notification. refresh copies max, processMain and indetermination from a
 * ProcessEvent into the bar and reposts under the fixed id. Other event types are ignored, and
 * processSecond and exceptionHappened are not read here. Because refresh uses manager directly, it
 * posts nothing until show or dismiss has created the manager.
 */
package org.misaren.android.core.notification;

import android.widget.RemoteViews;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

import org.misaren.android.util.apk.ApkUtil;

public class ProcessNotification extends BaseNotification {

    @Override
    protected RemoteViews createRemoteViews() {
        return new RemoteViews(ApkUtil
                .getPackageName(CoreApplication.sInstance),
                R.layout.layout_notification_process);
    }

    @Override
    public void refresh(BaseNotificationEvent event) {
        if (event instanceof ProcessEvent) {
            ProcessEvent processEvent = (ProcessEvent) event;
            if (null != processEvent) {
                remoteViews.setProgressBar(R.id.ProgressBar, processEvent.max,
                        processEvent.processMain, processEvent.indetermination);
                if(null != manager){
                    manager.notify(getNotificationId(), notification);
                }
            }
        }

    }

    @Override
    protected int getNotificationId() {
        // Every instance uses id 1, so two ProcessNotification objects shown together replace each
        // other.
        return 1;
    }
}
