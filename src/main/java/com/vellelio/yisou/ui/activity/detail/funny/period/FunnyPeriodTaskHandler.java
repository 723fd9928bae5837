/*
 * Runs in the background to turn one FunnyPeriodTaskEvent into list rows for a single year. It
 * asks FunnyClientService to load the year-month list for the media and site. It then picks the
 * year at the event's index from funny.getPeriod(site.getPushType()) and flattens that year into a
 * month header row followed by that month's period rows. A null result means no page: missing
 * media or site, a failed load, or an index past the last year.
 */
package com.vellelio.yisou.ui.activity.detail.funny.period;

import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.funny.FunnyMonth;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.FunnyYear;
import com.vellelio.yisou.model.funny.period.FunnyPeriodViewItem;
import com.vellelio.yisou.service.json.business.FunnyClientService;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.log.LogHelper;

/**
 * 趣味的期目信息某一年的向服务端请求的Handler
 */
public class FunnyPeriodTaskHandler extends BaseTaskHandler {

    /**
     * Label that events must carry; DetailFunnyPeriodActivity passes it when it builds each
     * FunnyPeriodTaskEvent.
     */
    public static final String TAG = FunnyPeriodTaskEvent.class.getSimpleName();

    @Override
    public boolean avaiable(String label) {
        return TAG.equals(label);
    }

    @Override
    public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
        BaseListResult listResult = null;
        if (!avaiable(baseTaskEvent.getLabel())) {
            // Any other label is rejected here, so the cast below only ever sees this handler's
            // event type.
            throw new IllegalArgumentException("Param baseTaskEvent type error");
        }

        FunnyPeriodTaskEvent episodeTaskEvent = (FunnyPeriodTaskEvent) baseTaskEvent;
        Funny funny = episodeTaskEvent.getFunny();
        MediaSite site = episodeTaskEvent.getSite();
        
        if (null != funny && null != site) {
            FunnyClientService clientService = FunnyClientService.getInstance();
            // The year list is read only after this load reports true; a false result leaves
            // listResult null.
            if (clientService.loadYearMonthListOfMediaSite(funny, site)) {
                ArrayList<FunnyYear> years = funny.getPeriod(site
                        .getPushType());
                int yearIndex = episodeTaskEvent.getYearIndex();

                ArrayList<FunnyPeriodViewItem> viewItems = null;
                // For example, with 2 years, indexes 0 and 1 build a result, while index 2 only
                // logs and returns null.
                if (yearIndex < years.size()) {
                    FunnyYear year = years.get(yearIndex);
                    viewItems = formatPeriods(site, year);
                    listResult = new BaseListResult();
                    listResult.setList(viewItems);
                } else {
                    LogHelper.e(TAG, "index out of years bound.");
                }
            }
        }
        return listResult;
    }

    private ArrayList<FunnyPeriodViewItem> formatPeriods(MediaSite site,
            FunnyYear year) {
        ArrayList<FunnyPeriodViewItem> result = null;
        if (year != null) {
            result = new ArrayList<FunnyPeriodViewItem>();
            FunnyPeriodViewItem item;
            FunnyClientService clientService = FunnyClientService.getInstance();
            // For example, months with 2 and 0 periods give header, period, period, header, which
            // is four rows in all; a month with no periods still keeps its header.
            for (FunnyMonth month : year.getMonthList()) {
                // month group header (view type 1)
                item = new FunnyPeriodViewItem();
                item.setPeriodGroupName(FunnyMonth.getFormatedYearMonthString(year.getName(),
                        month.getName()));
                item.setViewType(FunnyPeriodViewItem.VIEW_TYPE_GROUP);
                result.add(item);

                // 取出期目数据
                clientService.retrievePeriodOfMonth(site, year, month);

                // 如果当前有期目数据才加入
                ArrayList<FunnyPeriod> periodList = month.getPeriodList();
                if (null != periodList && periodList.size() > 0) {
                    FunnyPeriodViewItem viewItem;
                    for (FunnyPeriod period : periodList) {
                        // period item (view type 2)
                        viewItem = new FunnyPeriodViewItem();
                        viewItem.setViewType(FunnyPeriodViewItem.VIEW_TYPE_CONTENT);
                        viewItem.setPeriod(period);
                        result.add(viewItem);
                    }
                }
            }
        }
        return result;
    }

}
