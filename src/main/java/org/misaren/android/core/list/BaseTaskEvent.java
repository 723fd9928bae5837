/*
 * Carries the label that BaseTaskFactory matches against each handler's avaiable check.
 */
package org.misaren.android.core.list;

public class BaseTaskEvent {
    private final String label;

    public BaseTaskEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
