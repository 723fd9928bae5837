/*
 * Binds search results of several media types into rows. getView recycles row views through a
 * ViewHolder, and fillHolder fills the poster, name, type label and score, then picks which detail
 * lines to show by the media's type code. Type "1" rows show a play-length line. Type "4" rows are
 * treated as Funny items and show guest and host in place of actor, area and director. Detail text
 * is formatted from string resources through the application instance.
 */
package com.vellelio.yisou.ui.activity.search.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.ui.activity.search.BaseSearchListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;

public class SearchResultListAdapter extends BaseSearchListAdapter {

	public SearchResultListAdapter(ArrayList<Media> list) {
		super(list);

	}

	public static final String TAG = SearchResultListAdapter.class.getSimpleName();

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView;

        ViewHolder holder;

        // Inflation and the eleven lookups happen only for a new row; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            view = getInflater().inflate(R.layout.layout_search_result_item, null);

            holder = new ViewHolder();
            holder.posterImageView = (ImageView)view.findViewById(R.id.PosterImageView);
            holder.playLengthTextView = (TextView)view.findViewById(R.id.PlayLengthTextView);
            holder.stypeTextView = (TextView)view.findViewById(R.id.TypeTextView);
            holder.nameTextView = (TextView)view.findViewById(R.id.NameTextView);
            holder.areaTextView = (TextView)view.findViewById(R.id.AreaTextView);
            holder.actorTextView = (TextView)view.findViewById(R.id.ActorTextView);
            holder.directorTextView = (TextView)view.findViewById(R.id.DirectorTextView);
            holder.scoreBigTextView = (TextView)view.findViewById(R.id.ScoreBigTextView);
            holder.scoreSmallTextView = (TextView)view.findViewById(R.id.ScoreSmallTextView);
            holder.hostTextView = (TextView)view.findViewById(R.id.HostTextView);
            holder.guestTextView = (TextView)view.findViewById(R.id.GuestTextView);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Items are expected to be Media; a null item leaves a recycled row showing its previous
        // content.
        Media media = (Media) this.getItem(position);
        fillHolder(holder, media);

        return view;
	}

	private void fillHolder(ViewHolder holder, Media data) {
		if(data != null) {
			Context context = CoreApplication.sInstance;

			// 图片
			bindUrlToImageView(holder.posterImageView, data.getImageUrl());

			// 文字
			holder.nameTextView.setText(data.getName());
			holder.stypeTextView.setText(data.getTypeLabel());
			setScore(holder.scoreBigTextView, holder.scoreSmallTextView, data.getScore());

			// The play-length view may be absent from the layout, in which case findViewById
			// returned null and it is skipped.
			if (holder.playLengthTextView != null) {
				// getType must be non-null here and in the type check below, or binding throws.
				if (data.getType().equals("1")) {
					holder.playLengthTextView.setVisibility(View.VISIBLE);
				} else {
					holder.playLengthTextView.setVisibility(View.GONE);
				}

			}
			// Both branches set the visibility of all five detail views, because a recycled row
			// may still carry the other type's visibility.
			if (data.getType().equals("4")) {
				// A type of "4" is taken to mean the item is a Funny; any other class with that
				// type would fail this cast.
				Funny funny = (Funny)data;
				holder.guestTextView.setText(context.getString(R.string.demo_funny_guest, funny.getGuest()));
				holder.hostTextView.setText(context.getString(R.string.demo_funny_host, funny.getHost()));
				holder.guestTextView.setVisibility(View.VISIBLE);
				holder.hostTextView.setVisibility(View.VISIBLE);

				// hide
				holder.actorTextView.setVisibility(View.GONE);
				holder.areaTextView.setVisibility(View.GONE);
				holder.directorTextView.setVisibility(View.GONE);
			} else {
				// Each detail is inserted into a format string; for example, the actor line is
				// demo_movie_actor with getActor() as its argument.
				holder.actorTextView.setText(context.getString(R.string.demo_movie_actor, data.getActor()));
				holder.areaTextView.setText(context.getString(R.string.demo_movie_area, data.getArea()));
				holder.directorTextView.setText(context.getString(R.string.demo_movie_director, data.getDirector()));

				holder.guestTextView.setVisibility(View.GONE);
				holder.hostTextView.setVisibility(View.GONE);
				holder.actorTextView.setVisibility(View.VISIBLE);
				holder.areaTextView.setVisibility(View.VISIBLE);
				holder.directorTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectList) {

	}

    /**
     * 实体容器
     */
    class ViewHolder {
        ImageView posterImageView;
        TextView playLengthTextView;
        TextView stypeTextView;
        TextView nameTextView;
        TextView areaTextView;
        TextView actorTextView;
        TextView directorTextView;
        TextView scoreBigTextView;
        TextView scoreSmallTextView;

        TextView guestTextView;
        TextView hostTextView;
    }

	@Override
	/* (non-Javadoc)
	 * @see com.vellelio.yisou.ui.activity.search.BaseSearchListAdapter#getDefaultImageDrawable()
	 */
	protected Drawable getDefaultImageDrawable() {
		// Supplies the default movie picture, built from a drawable resource, to the base adapter.
		return ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
	}

}
