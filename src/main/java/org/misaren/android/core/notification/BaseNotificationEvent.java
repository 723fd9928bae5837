/*
 * Notification event carrying only a name, which is null until setName is called.
 */
package org.misaren.android.core.notification;

/**
 * 通知内容
 */
public class BaseNotificationEvent {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
