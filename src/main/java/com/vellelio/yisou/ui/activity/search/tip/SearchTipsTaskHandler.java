/*
 * Loads search tips for a task event. The handler accepts only events whose label equals its own
 * simple class name, fetches the tip list for the event's URL through the tips client service, and
 * wraps that list in a list result.
 */
package com.vellelio.yisou.ui.activity.search.tip;

import com.vellelio.yisou.model.SearchTipsData;
import com.vellelio.yisou.service.json.business.SearchTipsClientService;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

public class SearchTipsTaskHandler extends BaseTaskHandler {

    /**
     * Events must be built with this label for avaiable to accept them.
     */
    public static final String LABEL = SearchTipsTaskHandler.class.getSimpleName();

    @Override
    public boolean avaiable(String label) {
        return LABEL.equals(label);
    }

    @Override
    public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
        // The label check comes before the cast to SearchTipsTaskEvent; a mismatched label throws
        // rather than returning an empty result.
        if (!avaiable(baseTaskEvent.getLabel())) {
            throw new IllegalArgumentException("Param baseTaskEvent type error");
        }
        
        SearchTipsTaskEvent taskEvent = (SearchTipsTaskEvent)baseTaskEvent;
        
        ArrayList<SearchTipsData> tipsDatas = SearchTipsClientService.getInstance().load(taskEvent.getUrl());
        
        BaseListResult listResult = new BaseListResult();
        listResult.setList(tipsDatas);
        
        return listResult;
    }

}
