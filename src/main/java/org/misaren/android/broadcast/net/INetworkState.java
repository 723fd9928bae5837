/*
 * Callback pair telling a listener that a network connection exists or is missing.
 */
package org.misaren.android.broadcast.net;

public interface INetworkState {
	/**
	 * 有网络连接
	 */
	public abstract void onNetworkAvailable();

	/**
	 * 没有网络连接
	 */
	public abstract void onNetworkMiss();

}
