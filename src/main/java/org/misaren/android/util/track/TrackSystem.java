/*
 * Sends tracking calls to a list of BaseTrackHost backends. The list lives in a lazily created
 * singleton whose constructor registers a UMengTrackHost. The two overloads that take loose fields
 * build a TrackEvent and send it to every host. The overload that takes a ready event sends it
 * only to hosts whose available method accepts the tag.
 */
package org.misaren.android.util.track;

import java.util.ArrayList;

import org.misaren.android.util.track.umeng.UMengTrackHost;

public class TrackSystem
{

    /**
     * Registered hosts in insertion order; the constructor is the only caller of addHost.
     */
    private final ArrayList<BaseTrackHost> hosts = new ArrayList<BaseTrackHost>();

    private static TrackSystem sInstance;

    public static TrackSystem getInstance()
    {
        if (sInstance == null)
            sInstance = new TrackSystem();

        return sInstance;
    }

    private TrackSystem()
    {
        addHost(new UMengTrackHost());
    }

    private void addHost(BaseTrackHost host)
    {
        hosts.add(host);
    }

    private boolean removeHost(BaseTrackHost host)
    {
        return hosts.remove(host);
    }

    /**
     * track with label only
     */
    public void track(String tag, BaseTrackHost.Category category, BaseTrackHost.Action action, String label, String param)
    {
        if (hosts == null || hosts.size() <= 0)
            return;

        // Every host receives the event, whatever available would say for the tag, and the event's
        // value is the default 1.
        for (BaseTrackHost item : hosts)
        {
            item.track(new BaseTrackHost.TrackEvent(category, action, label));
        }
    }

    /**
     * track with label & value
     */
    public void track(String tag, BaseTrackHost.Category category, BaseTrackHost.Action action, String label, int value)
    {
        if (hosts == null || hosts.size() <= 0)
            return;

        for (BaseTrackHost item : hosts)
        {
            item.track(new BaseTrackHost.TrackEvent(category, action, label, value));
        }
    }

    /**
     * track the event only on the hosts available for the tag
     */
    public void track(String tag, BaseTrackHost.TrackEvent event)
    {
        if (hosts == null || hosts.size() <= 0)
            return;

        for (BaseTrackHost item : hosts)
        {
            // With UMengTrackHost, only the tag "UMengTrackHost" passes this check.
            if (item.available(tag))
                item.track(event);
        }
    }
}
