/*
 * Splits a list of grid items into pages of twenty for a paged grid, and leaves subclasses to say
 * whether an item matches an id. sortMediaEpisode rounds the page count up and takes each page as
 * a subList of the input, so every page is a view backed by the caller's list rather than a copy.
 */
package org.misaren.android.widget.indication.grid;

import java.util.ArrayList;
import java.util.List;

public abstract  class GridObject {

    public abstract boolean same(String id);

    private static final int PAGE_NUM_OF_COLUMN = 5;
    private static final int PAGE_NUM_OF_ROW = 4;
    private static final int PAGE_ITEM_COUNT = 20;
    private static final float PAGE_ITEM_COUNT_FLOAT = 20f;

    /**
     * Returns null, not an empty list, when episodes is null or empty. With correctOrder true each
     * page is inserted at the front, so pages come out last first: for 45 items the result holds
     * items 40 to 44, then 20 to 39, then 0 to 19. With false they keep input order.
     */
    public static ArrayList<List<? extends GridObject>> sortMediaEpisode(List<? extends GridObject> episodes, boolean correctOrder){
        ArrayList<List<? extends GridObject>> result = null;
        if(episodes != null && episodes.size() > 0){
            result = new ArrayList<List<? extends GridObject>>();
            int pageCount = computePageCount(episodes.size());
            for(int i = 0; i < pageCount; i++){
                List<? extends GridObject> eachPage = getListOfEachPage(episodes, i);
                if(correctOrder){
                    result.add(0,eachPage);
                }else{
                    result.add(eachPage);
                }
            }
        }
        return result;
    }


    private static int computePageCount(int itemCount){
            // Float division followed by ceil rounds up, so 45 / 20 = 2.25 gives 3 pages while 40
            // / 20 gives exactly 2.
            float needPageCount = (float)itemCount / PAGE_ITEM_COUNT_FLOAT;
            return (int)Math.ceil(needPageCount);
    }

    private static List<? extends GridObject> getListOfEachPage(List<? extends GridObject> episodes, int thPage){
        int episodesCount = episodes.size();
        int startIndex = thPage * PAGE_ITEM_COUNT;
        int destIndex =  startIndex + PAGE_ITEM_COUNT;
        // The last page is clamped to the list end, so page 2 of 45 items spans indices 40 to 45
        // instead of 40 to 60.
        destIndex = destIndex > episodesCount ? episodesCount : destIndex;
        return episodes.subList(startIndex, destIndex);
    }


}
