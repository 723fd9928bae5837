/*
 * Callbacks a list load task reports to its host: start, completion with event and result, busy,
 * cancel, and data cleared.
 */
package org.misaren.android.core.list;

/**
 * list的结果显示监听接口
 * 
 */
public interface BaseListLoadStateListener {

	public void onLoadMoreStart();

	public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean completed, BaseListResult result);

	public void onLoadRunningBusy();

	public void onCancelStart();

	public void onCancelled(boolean completed);

	/**
	 * 清理数据完成
	 */
	public void onCleanDateCompleted();
}
