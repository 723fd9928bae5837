/*
 * One process-wide receiver for connectivity changes. register attaches it to the system
 * broadcast, and it must run before any callback arrives. Listeners join and leave through
 * addListener and removeListener. Each broadcast checks the network once and tells every listener
 * whether it is available or missing.
 */
package org.misaren.android.broadcast.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import org.misaren.android.util.net.NetworkUtil;

/**
 * 监听网络连接变化，通知INetworkState
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

	private static NetworkBroadcastReceiver sInstance = null;

	private final ArrayList<INetworkState> listeners = new ArrayList<INetworkState>();

	public static synchronized NetworkBroadcastReceiver getInstance() {
		if (sInstance == null) {
			sInstance = new NetworkBroadcastReceiver();
		}
		return sInstance;
	}

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addListener(INetworkState listener) {
		// The contains check stops a listener that is added twice from being called twice per
		// broadcast.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(INetworkState listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = NetworkUtil.isNetworkAvailable(context);
		// Iterating over a copy lets a listener remove itself during its callback without a
		// ConcurrentModificationException.
		for (INetworkState listener : new ArrayList<INetworkState>(listeners)) {
			if (available) {
				listener.onNetworkAvailable();
			} else {
				listener.onNetworkMiss();
			}
		}
	}
}
