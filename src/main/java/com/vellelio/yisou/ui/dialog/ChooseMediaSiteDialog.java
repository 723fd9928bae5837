/*
 * Dialog showing a grid of media sites with one marked as selected. Tapping a cell moves the
 * adapter's selection, records that the dismissal came from a tap, and closes the dialog.
 * Afterwards getSelectPosition and isDismissCaseByClickItem tell a pick apart from a plain close.
 * refreshData swaps the list and selection while keeping the same adapter.
 */
package com.vellelio.yisou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.ui.activity.detail.movie.MediaSiteAdapter;

import java.util.ArrayList;

public class ChooseMediaSiteDialog extends Dialog implements AdapterView.OnItemClickListener {
    
    private GridView mediaSiteGridView;
    
    private MediaSiteAdapter adapter;
    
    /**
     * Reset on every show, so it describes only the most recent showing.
     */
    private boolean isDismissCaseByClickItem = false;
    
    public ChooseMediaSiteDialog(Context context, int theme, ArrayList<MediaSite> data,  int selectPosition) {
        super(context, theme);
        initContextView(data, selectPosition);
    }
    
    @Override
    public void show() {
        // Cleared before showing so that a tap from an earlier showing is not counted again.
        isDismissCaseByClickItem = false;
        super.show();
    }
    
    private void initContextView(ArrayList<MediaSite> data, int selectPosition) {
        setContentView(R.layout.layout_dialog_choose_media_site);
        mediaSiteGridView = (GridView)findViewById(R.id.MediaSiteGridView);
        adapter = new MediaSiteAdapter(data, selectPosition);
        mediaSiteGridView.setAdapter(adapter);
        mediaSiteGridView.setOnItemClickListener(this);
    }
    
    public void refreshData(ArrayList<MediaSite> data, int selectPosition) {
        adapter.setData(data, selectPosition);
        // The adapter object is reused, so this notification is what makes the grid redraw with
        // the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.changeSelect(position);
        // Set before dismiss so that anything reacting to the dismissal already sees a tap as its
        // cause.
        isDismissCaseByClickItem = true;
        dismiss();
    }
    
    public int getSelectPosition() {
        return adapter.getSelectPosition();
    }
    
    public boolean isDismissCaseByClickItem() {
        return isDismissCaseByClickItem;
    }
    
}
