/*
 * Builds one status-bar notification whose content view comes from the subclass, then posts,
 * updates and cancels it through the system NotificationManager under the id the subclass returns.
 * The constructor calls createRemoteViews before any subclass constructor body has run, so
 * subclass fields are not yet set at that point. show writes the event's name into the title view
 * and posts, dismiss cancels the same id, and refresh is left to each subclass.
 */
package org.misaren.android.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

public abstract class BaseNotification {
    protected NotificationManager manager = null;
    protected Notification notification = null;
    protected RemoteViews remoteViews = null;

    public BaseNotification() {
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        remoteViews = createRemoteViews();
        notification.contentView = remoteViews;
        Intent intent = new Intent();
        int requestCode = 0;
        notification.contentIntent = PendingIntent.getActivity(CoreApplication.sInstance,
                requestCode, intent, 2);

    }

    /**
     * The manager is fetched on the first show or dismiss and then reused; until then it stays
     * null.
     */
    private boolean ensureManager() {
        if (null == manager) {
            manager = (NotificationManager) CoreApplication.sInstance
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return null != manager;
    }

    public void show(BaseNotificationEvent event) {

        if (ensureManager()) {
            // A null event still posts, with the title left unchanged.
            if (null != event) {
                remoteViews.setTextViewText(R.id.TitleTextView, event.getName());
            }
            // Posting again under the same id replaces the visible notification instead of adding
            // a second one.
            manager.notify(getNotificationId(), notification);
        }
    }

    public void dismiss() {
        if (ensureManager()) {
            manager.cancel(getNotificationId());
        }
    }

    public abstract void refresh(BaseNotificationEvent event);

    protected abstract RemoteViews createRemoteViews();

    protected abstract int getNotificationId();
}
