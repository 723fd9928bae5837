package org.misaren.android.widget.gallery;

import android.content.Context;
import android.view.View;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.log.LogHelper;

/**
 *  
 * 对于Gallery中的每一页的相关操作
 * 每个子类的样式可以自由选择(view可以随意改变),但是UI的改变相关的操作要实现<br>
 * 通过createView方法创建页面<br> 
 * 通过bindData方法与数据绑定<br> 
 * 实现经过滑动出现的渐变和缩放(可能带出自定义动画)<br>
 * 通过setVisibility、setSpecialSize、getVisibility来进行人为的对View的 显示、随动画改变大小<br>
 * 当前图片刷新的通知 notifyImageRefresh方法<br>
 * 通过getView来获得页面View。
 */
public abstract class BaseGalleryPage {

	public static final String TAG=BaseGalleryPage.class.getSimpleName();
	//相关的Gallery
	protected Gallery parentGallery;
	
	protected Context context;
	
	/**
	 * Null until a subclass assigns it; getView, setVisibility and getVisibility tolerate null.
	 */
	protected View view;
	
	protected BaseListItem data;
	
	
	/**
	 * Only stores the references; the view is not created here.
	 */
	public BaseGalleryPage(final Context context,final Gallery parentGallery,final BaseListItem data){
		
		this.parentGallery=parentGallery;
		this.context=context;
		this.data=data;
		
	}
	
	/**
	 * 创建页面
	 * @return 页面的view
	 */
	protected abstract View createView();
	 
	
	/**
	 * 绑定数据
	 */
	public abstract void bindData();
	
	
	/**
	 * 淡出效果
	 * @param alpha 0-1.0
	 */
	protected abstract void changeAlpha(final float alpha);
	
	/**
	 * 缩放效果
	 * @param scale 0.0-1.0
	 */
	protected abstract void changeScale(final float  scale);
	
	/**
	 *  设置特定的尺寸
	 * @param width 宽
	 * @param height 高
	 */
	protected abstract void setSpecialSize(final int width,final int height);
	
	/**
	 * 获取页面的视图
	 * @return
	 */
	public View getView(){
		
		return view;
	}
	
	/**
	 * 每一页的人为的显示到屏幕
	 * @param visibility
	 */
	public void setVisibility(int visibility){
		// Without a view the request is only logged.
		if(view!=null){
			view.setVisibility(visibility);
		}else{
			LogHelper.i(TAG, "view is null");
		}
	}
	
	/**
	 * 每一页的人为为的可视
	 * @return
	 */
	public int getVisibility(){
		// A page with no view reports GONE.
		return view!=null?view.getVisibility():View.GONE;
	}
	
	
	/**
	 * 图片刷新
	 * @param imageUrl
	 */
	public void notifyImageRefresh(final String imageUrl){
		
	}
	
}
