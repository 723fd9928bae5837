package org.misaren.android.widget.gallery;

/**
 * 
 *  用于Gallery拖出时的页面操作<br>
 *  1、onReachFirst,onReachLast使用<br>
 *  在拖出Gallery之前可能要改变当前页(比如<h1>更多</h1> ),而不是拖出;并且可以改变拖出后要加载数据<br>
 *  2、onFlipStart,onFlipFinish使用
 *  Gallery中的Page页面去实现(可以通过自定义动画实现)
 */
public interface GalleryStateListener {

	/**
	 * Gallery第一页的时候
	 * 右边拖出
	 */
	public void onReachFirst();
	
	
	/**
	 * 最后一页查看
	 * 左边拖出
	 */
	public void onReachLast();
	
	/**
	 * 翻页开始动画(如果是拖出,不会使用)
	 */
	public void onFlipStart();
	/**
	 * 翻页结束动画触发
	 * @param index 对应page页的索引
	 */
	public void onFlipFinish(int index);
	
}
