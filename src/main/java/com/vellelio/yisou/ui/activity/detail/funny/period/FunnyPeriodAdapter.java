/*
 * Draws the period list rows, where each FunnyPeriodViewItem is either a month header or a period
 * entry. One mixed layout holds both forms, and fillView shows one half and hides the other
 * according to view type. Views are recycled through a holder stored as the view tag, so the
 * findViewById lookups run once per inflated row.
 */
package com.vellelio.yisou.ui.activity.detail.funny.period;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.period.FunnyPeriodViewItem;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;

/**
 * 趣味的电影详情——所有的期目信息的Adapter
 */
public class FunnyPeriodAdapter extends BaseListAdapter {

    public FunnyPeriodAdapter(ArrayList<? extends BaseListItem> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewOfCell = convertView;
        ViewHolderOfPeriod holder = null;
        // Every item in this adapter must be a FunnyPeriodViewItem; any other type fails the cast.
        FunnyPeriodViewItem periodViewItem = (FunnyPeriodViewItem) getItem(position);
        if (null == viewOfCell) {
            holder = new ViewHolderOfPeriod();

            // Inflated without a parent, so the inflater does not apply the root layout parameters
            // from the XML.
            viewOfCell = getInflater().inflate(
                    R.layout.layout_funny_detail_episode_item_group_mix, null);
            holder.groupLayout = (LinearLayout) viewOfCell
                    .findViewById(R.id.GroupLayout);
            holder.itemLayout = (LinearLayout) viewOfCell
                    .findViewById(R.id.ItemLayout);
            holder.labelTextView = (TextView) viewOfCell
                    .findViewById(R.id.YearTextView);

            holder.imageView = (ImageView) viewOfCell
                    .findViewById(R.id.PeriodImageView);
            holder.dateTextView = (TextView) viewOfCell
                    .findViewById(R.id.PeriodDateTextView);
            holder.titleTextView = (TextView) viewOfCell
                    .findViewById(R.id.PeriodNameTextView);
            holder.guestTextView = (TextView) viewOfCell
                    .findViewById(R.id.PeriodGuestTextView);

            viewOfCell.setTag(holder);
        } else {
            // A recycled view may have shown the other row type, which is why fillView sets both
            // visibilities every time.
            holder = (ViewHolderOfPeriod) viewOfCell.getTag();
        }
        fillView(holder, periodViewItem);

        return viewOfCell;
    }

    private void fillView(ViewHolderOfPeriod view, FunnyPeriodViewItem periodViewItem) {
        // period is only read in the content branch; the header items built by
        // FunnyPeriodTaskHandler carry no period.
        FunnyPeriod period = periodViewItem.getPeriod();
        // view type 1: month group header
        if (periodViewItem.getViewType() 
                == FunnyPeriodViewItem.VIEW_TYPE_GROUP) {
            view.groupLayout.setVisibility(View.VISIBLE);
            view.itemLayout.setVisibility(View.GONE);
            view.labelTextView.setText(periodViewItem.getPeriodGroupName());
        } else {
            view.groupLayout.setVisibility(View.GONE);
            view.itemLayout.setVisibility(View.VISIBLE);
            bindUrlToImageView(view.imageView, period.getImageUrl());
            
            view.dateTextView.setText(period.getPeriod());
            view.titleTextView.setText(period.getTitle());
            String actorsName =period.getGuest();
            Context clientContext = CoreApplication.sInstance;
            
            // A null or empty guest falls back to the unknown string before formatting. For
            // example, guest "" shows the guest format filled with the unknown label.
            view.guestTextView.setText(clientContext.getString(R.string.demo_funny_guest,
                    TextUtils.isEmpty(actorsName) ? clientContext
                    .getString(R.string.unknown) : actorsName));
            
        }
    }

    /**
     * Caches a row's child views; getView stores it as the view tag.
     */
    private class ViewHolderOfPeriod {

        LinearLayout groupLayout;

        LinearLayout itemLayout;

        TextView labelTextView;

        ImageView imageView;

        TextView dateTextView;

        TextView titleTextView;

        TextView guestTextView;
    }

    @Override
    protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItem) {
        // empty implements
    }

    @Override
    protected Drawable getDefaultImageDrawable() {
        // Placeholder image built from the default movie drawable on the application context.
        return ImageUtil.createDrawableFromResId(CoreApplication.sInstance,
                R.drawable.pic_default_movie);
    }
}
