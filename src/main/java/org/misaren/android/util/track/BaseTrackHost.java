/*
 * Defines what a tracking backend must implement, plus the shared event vocabulary: enums for
 * actions, categories, sources and pages, and a TrackEvent holder. A host receives events through
 * track and says through available whether it accepts a given tag. TrackSystem calls both.
 */
package org.misaren.android.util.track;

public abstract class BaseTrackHost
{
    /**
     * Marks "no position". Passed to UMengTrackHost.buildParam, -1 fails the position >= 0 check
     * in buildClickString, so no pos entry is written.
     */
    public static final int sUndefinedPos = -1;

    public enum Action
    {
        ENTER, QUIT, VIEW, SEARCH, CLICK, FILTER, ADD_FAVORITE, PLAY
    }

    public enum Category
    {
        PAGE_TONIGHT_WATCH,
        PAGE_HOME,
        PAGE_MOVIE,
        PAGE_TV,
        PAGE_CARTOON,
        PAGE_FUNNY,
        PAGE_SETTING,
        PAGE_SEARCH,
        PAGE_FAVORITE,
        DETAIL,
        SEARCH_WORD,
        CHANNEL,
        CHANNEL_ITEM
    }

    public enum From
    {
        search_button,
        search_tip_list,
        search_history_list
    }

    public enum Page
    {
        tonight_watch,
        home,
        movie_list,
        cartoon_list,
        tv_list,
        funny_list,
        favorite_list,
        search,
        movie_detail,
        cartoon_detail,
        funny_detail,
        tv_detail,
        funny_period_detail
    }

    public static class TrackEvent
    {
        public Category category;
        public Action action;
        public String label;
        public int value;

        /**
         * Used by the three-argument constructor, so an event counts once unless a value is given.
         */
        private static final int DEFAULT_VALUE = 1;

        public TrackEvent(Category category, Action action, String label)
        {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = DEFAULT_VALUE;
        }

        public TrackEvent(Category category, Action action, String label, int value)
        {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    protected abstract void track(TrackEvent event);

    /**
     * Decides whether this host gets events sent through TrackSystem.track(tag, event) with this
     * tag.
     */
    protected abstract boolean available(String tag);
}
