/*
 * Public mutable progress values read by ProcessNotification.refresh; max defaults to 100 and
 * processMain to 0.
 */
package org.misaren.android.core.notification;

public class ProcessEvent extends BaseNotificationEvent {

    public boolean indetermination = false;
    public int max = 100;
    public int processMain = 0;
    public int processSecond = 0;//第二进载条的处理
    public boolean exceptionHappened= false;

}
