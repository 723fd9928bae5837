/*
 * Holds BaseListItem rows for an AdapterView. The selection is kept both as a flag on each item
 * and in a map keyed by the item's hashCode. In MODE_EDIT, onItemClick toggles an item's flag and
 * its map entry; selectAllItems fills the map and resetAllSelectMark empties it. deleteSelectItems
 * hands the selected items to the subclass and then empties the whole list. Row images come from
 * ImageManager, and since the adapter registers as its listener, each finished download redraws
 * the list.
 */
package org.misaren.android.core.list;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellelio.yisou.CoreApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;

/**
 * 抽象列表的数据adapter
 * 
 * @see {@link BaseListItem}
 * 
 */
public abstract class BaseListAdapter extends BaseAdapter implements ImageManager.ImageDownloadListener {

    private static final String TAG = BaseListAdapter.class.getSimpleName();

    /**
     * getCount, getItem and getItemId treat null and empty alike as no rows; the constructor and
     * append take the passed list itself as the backing list.
     */
    protected ArrayList<BaseListItem> list;
    protected boolean[] selectFlagArray = null;

    /** 未初始化 **/
    private static final int MODE_UNKNOWN = -1;
    /** 普通模式 **/
    public static final int MODE_NORMAL = 0;
    /** 编辑模式 **/
    public static final int MODE_EDIT = 1;

    protected int currentMode = MODE_UNKNOWN;

    private LayoutInflater inflater;

    /**
     * The given list becomes the backing list, and every item in it is unselected before use.
     */
    public BaseListAdapter(ArrayList<? extends BaseListItem> list) {
        setDateList((ArrayList) list);
        inflater = LayoutInflater.from(CoreApplication.sInstance);
        ImageManager.getInstance().addListener(this);
        currentMode = MODE_NORMAL;
    }

    public void setMode(int mode) {
        currentMode = mode;
    }

    public int getMode() {
        return currentMode;
    }

    public void selectAllItems() {
        if (list != null) {
            for (BaseListItem item : list) {
                item.setSelect(true);
                // Keyed by hashCode, matching the keys that onItemClick puts and removes.
                selectItemMap.put(item.hashCode(), item);

            }
        }
    }

    protected void setDateList(ArrayList<BaseListItem> listData) {
        this.list = listData;
        if (listData != null) {
            selectFlagArray = new boolean[listData.size()];
            for (BaseListItem item : listData) {
                item.setSelect(false);
            }
        }
    }

    public void onItemClick(BaseListItem syncBData) {
        // Clicks outside MODE_EDIT change nothing and cause no redraw.
        if (currentMode == MODE_EDIT) {
            syncBData.toggleSelect();

            if (syncBData.isSelect()) {
                selectItemMap.put(syncBData.hashCode(), syncBData);
            } else {
                selectItemMap.remove(syncBData.hashCode());
            }
            notifyDataSetChanged();
        }
    }

    public void resetAllSelectMark() {
        if (list != null && list.size() > 0) {
            for (BaseListItem item : list) {
                item.setSelect(false);
            }
        }

        selectItemMap.clear();
    }

    protected abstract void onDeleteSelectItems(ArrayList<BaseListItem> list);

    private HashMap<Integer, BaseListItem> selectItemMap = new HashMap<Integer, BaseListItem>();

    public void deleteSelectItems() {
        if (selectItemMap != null) {
            Collection<BaseListItem> items = selectItemMap.values();
            ArrayList<BaseListItem> selectItemList = new ArrayList<BaseListItem>();
            for (BaseListItem item : items) {
                selectItemList.add(item);
            }
            onDeleteSelectItems(selectItemList);
            // clean drops the whole list, not just the selected rows that were handed to the
            // subclass; the view is told, and the deleted rows leave the selection.
            clean();
            selectItemMap.clear();
            notifyDataSetChanged();
        } else {
            LogHelper.e(TAG, "map is null");
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return ((list != null) && (list.size() > 0)) ? list.size() : 0;
    }

    @Override
    public BaseListItem getItem(int position) {
        // Position must fall inside the list when it has rows; null comes back only for a null or
        // empty list.
        return ((list != null) && (list.size() > 0)) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return ((list != null) && (list.size() > 0)) ? position : 0;
    }

    /**
     * With no list held, the passed list itself is adopted, so later appends add to that same
     * object; on an existing list the new rows go at the end.
     */
    public void append(ArrayList<? extends BaseListItem> list) {
        if (this.list == null) {
            this.list = (ArrayList<BaseListItem>) list;
        } else {
            this.list.addAll(list);
        }
    }

    /**
     * Clears, then drops the list, so the next append adopts the incoming list; clear runs first,
     * so a list taken in through append or the constructor is emptied for its other holders too.
     */
    public void clean() {
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    protected void bindUrlToImageView(ImageView imageView, String urlPath) {
        // A cached bitmap is shown at once; otherwise the default drawable shows now, a download
        // starts only when online, and the redraw comes from onDownloadCompleted.
        Bitmap bitmap = ImageManager.getInstance().loadBitmapByUrl(urlPath);
        if (bitmap != null) {
            LogHelper.d(TAG, "has file cache");
            imageView.setImageBitmap(bitmap);
        } else {
            LogHelper.e(TAG, "no memory cache");
            imageView.setImageDrawable(getDefaultImageDrawable());
            if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                ImageManager.getInstance().downloadBitmapAsync(urlPath);
            } else {
                LogHelper.v(TAG, "network is miss");
            }
        }
    }

    protected abstract Drawable getDefaultImageDrawable();

    @Override
    public void onDownloadCompleted(String urlPath, boolean success) {
        notifyDataSetChanged();
    }
}
