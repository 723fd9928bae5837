/*
 * Renders each play history record as a row with its name, an optional episode line and a
 * selection mark that appears only in edit mode. Rows are recycled through a ViewHolder kept in
 * the view tag. Every bind resets visibility, so a reused row does not keep another record's
 * state. Deleting selected items removes each record's play history entry from the database by id.
 * A default movie picture is created on first use and cached.
 */
package com.vellelio.yisou.ui.activity.history;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.MediaRecord;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.java.util.TextUtil;

/**
 * @Description:播放历史列表输出适配器.
 */
public class HistoryAdapter extends BaseListAdapter {
    private final String TAG = HistoryAdapter.class.getSimpleName();
    private Drawable mDefaultDrawable;

    public HistoryAdapter(ArrayList<? extends BaseListItem> list) {
		super(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows take them
		// from the tag.
		if(view == null){
			view = getInflater().inflate(R.layout.layout_play_history_item, null);
			holder = new ViewHolder();
			holder.markImageView = (ImageView) view.findViewById(R.id.MarkImageView);
			holder.nameTextView = (TextView) view.findViewById(R.id.NameTextView);
			holder.episodeTextView = (TextView) view.findViewById(R.id.EpisodeTextView);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		final MediaRecord item = (MediaRecord) getItem(position);
		fillHolder(holder, item);
		
		return view;
	}
	
	private void fillHolder(ViewHolder holder, MediaRecord item){
		holder.nameTextView.setText(item.getMediaName());
		
		final String episodeString = item.getFormatedEpisode();
		// Empty episode text hides the view and other text shows it again, since a recycled row
		// may have hidden it.
		if(TextUtil.isEmpty(episodeString)){
            holder.episodeTextView.setVisibility(View.GONE);
		}else{
		    holder.episodeTextView.setVisibility(View.VISIBLE);
	        holder.episodeTextView.setText(item.getFormatedEpisode());
		}
		
		// currentMode comes from BaseListAdapter. In edit mode the mark's background shows pressed
		// or default according to isSelect; any other mode value leaves the mark as it was.
		switch (currentMode) {
        case MODE_NORMAL:
            LogHelper.e(TAG, "gone");
            holder.markImageView.setVisibility(View.GONE);
            break;
        case MODE_EDIT:
            LogHelper.e(TAG, "visible");
            holder.markImageView.setBackgroundResource(item.isSelect()?R.drawable.btn_select_pressed:R.drawable.btn_select_default);
            holder.markImageView.setVisibility(View.VISIBLE);
            break;
        }
	}
	
	class ViewHolder{
		TextView nameTextView; // 名字.
		TextView episodeTextView;// 集数.
		ImageView markImageView; // 删除标记.
	}

    @Override
    protected Drawable getDefaultImageDrawable() {
        // Built from the resource on the first call and reused afterwards.
        if(mDefaultDrawable == null){
            mDefaultDrawable = ImageUtil.createDrawableFromResId(CoreApplication.sInstance, 
                            R.drawable.pic_default_movie);
        }
        return mDefaultDrawable;
    }

    @Override
    protected void onDeleteSelectItems(ArrayList<BaseListItem> list) {
        // A null list does nothing, and every item must be a MediaRecord, since each is cast
        // before its id is used.
        if (list != null) {
            final DBManager dbManager = DBManager.getInstance();
            MediaRecord record;
            for (BaseListItem item : list) {
                record = ((MediaRecord) item);
                dbManager.deletePlayHistory(record.getId());
            }
        }
    }
}
