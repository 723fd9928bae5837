/*
 * Sends TrackEvents to the Umeng analytics SDK through MobclickAgent, using the application
 * context held in CoreApplication.sInstance. It takes events from TrackSystem's tag-filtered
 * overload only when the tag is its own class name. Static helpers turn an action and page details
 * into a JSON-like fragment of quoted key-value pairs. Static page, fromPage and toPage fields
 * hold values that are set and read through accessors.
 */
package org.misaren.android.util.track.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;

import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.java.util.TextUtil;

public class UMengTrackHost extends BaseTrackHost
{
    public static final String TAG = UMengTrackHost.class.getSimpleName();
    /**
     * These fields are static, so they are shared across the whole process; the setters overwrite
     * them and nothing here resets them.
     */
    private static String page = null;
    private static String fromPage = null;
    private static String toPage = null;

    @Override
    protected void track(TrackEvent event)
    {
        if (null == event)
            return;

        String label = "";

        if (!TextUtil.isEmpty(event.label))
            label = event.label;

        Context app = CoreApplication.sInstance;

        // A non-empty label is sent as the event value under the action name. With no label, the
        // action name goes to onError instead, so a null label and an empty one take the same
        // path.
        if (!TextUtil.isEmpty(label))
        {
            MobclickAgent.onEvent(app, event.action.name(), label);
        }
        else
            MobclickAgent.onError(app, event.action.name());

        Log.d(TAG, "");
    }

    @Override
    protected boolean available(String tag)
    {
        // TAG is the simple class name, so only "UMengTrackHost" returns true; null or empty tags
        // return false.
        return TextUtil.isEmpty(tag) ? false : tag.equals(TAG);
    }

    public static String buildParam(Action action, String page, String fromPage, String toPage, String category, int position)
    {
        String param = null;

        if (null == action)
            return param;

        // Only SEARCH, CLICK and PLAY build a string, and ADD_FAVORITE gives an empty one. VIEW,
        // ENTER, QUIT and FILTER return null, as does a null action.
        switch (action)
        {
            case VIEW:
                break;
            case ENTER:
                break;
            case QUIT:
                break;
            case SEARCH:
                param = buildSearchString(page, fromPage);
                break;
            case CLICK:
                param = buildClickString(page, category, position);
                break;
            case FILTER:
                break;
            case ADD_FAVORITE:
                param = "";
                break;
            case PLAY:
                param = buildPlayString(page, fromPage);
                break;
            default:
                break;
        }

        return param;
    }

    private static String buildClickString(String page, String category, int position)
    {
        StringBuilder builder = new StringBuilder();

        if (!TextUtil.isEmpty(page))
            builder.append(String.format("\"page\":\"%s\"", page));

        if (!TextUtil.isEmpty(category))
            builder.append(String.format(",\"category\":\"%s\"", category));

        // The position becomes one-based: page "home", category "movie", position 0 gives
        // "page":"home","category":"movie","pos":"1". Negative positions add nothing.
        if (position >= 0)
            builder.append(String.format(",\"pos\":\"%d\"", ++position));

        return builder.toString();
    }

    private static String buildPlayString(String page, String fromPage)
    {
        StringBuilder builder = new StringBuilder();

        if (!TextUtil.isEmpty(page))
            builder.append(String.format("\"page\":\"%s\"", page));

        if (!TextUtil.isEmpty(fromPage))
            builder.append(String.format(",\"from\":\"%s\"", fromPage));

        return builder.toString();
    }

    private static String buildSearchString(String page, String from)
    {
        StringBuilder builder = new StringBuilder();

        if (!TextUtil.isEmpty(page))
            builder.append(String.format("\"page\":\"%s\"", page));

        if (!TextUtil.isEmpty(from))
            builder.append(String.format(",\"from\":\"%s\"", from));

        return builder.toString();
    }

    public static String getFromPage()
    {
        return fromPage;
    }

    public static void setFromPage(String fromPage)
    {
        UMengTrackHost.fromPage = fromPage;
    }

    public static String getToPage()
    {
        return toPage;
    }

    public static void setToPage(String toPage)
    {
        UMengTrackHost.toPage = toPage;
    }

    public static String getPage()
    {
        return page;
    }

    public static void setPage(String page)
    {
        UMengTrackHost.page = page;
    }
}
