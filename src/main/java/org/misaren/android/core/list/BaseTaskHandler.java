/*
 * Pluggable loader: avaiable claims a label, and doInBackground produces that label's result on
 * the worker thread.
 */
package org.misaren.android.core.list;

public abstract class BaseTaskHandler {
    public abstract BaseListResult doInBackground(BaseTaskEvent event);
    public abstract boolean avaiable(String label);
}
