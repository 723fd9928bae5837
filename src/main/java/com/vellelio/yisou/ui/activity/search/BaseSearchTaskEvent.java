/*
 * Abstract base for search task events; the search key is passed to the base task event.
 */
package com.vellelio.yisou.ui.activity.search;

import org.misaren.android.core.list.BaseTaskEvent;

public abstract class BaseSearchTaskEvent extends BaseTaskEvent {

    public BaseSearchTaskEvent(String searchKey) {
        super(searchKey);
    }

}
