/*
 * Keeps one lazily created, process-wide registry of BaseTaskHandler objects and returns the first
 * one, in registration order, whose avaiable accepts an event's label. Adding and removing
 * handlers lock on the factory, but getInstance and getTaskHandler take no lock.
 */
package org.misaren.android.core.list;

import java.util.ArrayList;

public class BaseTaskFactory {
    private static BaseTaskFactory sInstance = null;
    private ArrayList<BaseTaskHandler> handlerList = null;

    public static BaseTaskFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BaseTaskFactory();
        }
        return sInstance;

    }

    private BaseTaskFactory() {

    }

    public BaseTaskHandler getTaskHandler(BaseTaskEvent event) {
        BaseTaskHandler handler = null;
        if (null == event) {
            return null;
        }
        String label = event.getLabel();
        // The result is null for a null event, an empty or never-created list, or a label no
        // handler accepts.
        if (handlerList != null && handlerList.size() > 0) {
            // Order decides ties: if two handlers accept the same label, the one added first is
            // always chosen.
            for (BaseTaskHandler itemHandler : handlerList) {
                if (itemHandler.avaiable(label)) {
                    handler = itemHandler;
                    break;
                }
            }
        }
        return handler;

    }

    public synchronized void addTaskHandler(BaseTaskHandler handler) {
        if (null == handlerList) {
            handlerList = new ArrayList<BaseTaskHandler>();
        }
        handlerList.add(handler);
    }
    /**
     * ArrayList.remove drops only the first equal entry, so a handler added twice stays registered
     * once.
     */
    public synchronized void removeTaskHandler(BaseTaskHandler handler){
        if (handlerList != null){
            handlerList.remove(handler);
        }
    }
}
