/*
 * Shows one page of grid items in a GridView and reports each tap as the tapped GridObject. The
 * page list, its pager adapter and the click listener come in through the three-argument
 * constructor. The layout is inflated in onCreateView, and only in onActivityCreated, once
 * mGridView exists, does the pager adapter build the grid adapter. A click position indexes
 * straight into the page list, so cell positions line up with list order.
 */
package org.misaren.android.widget.indication.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelio.yisou.R;

import java.util.List;

import org.misaren.android.util.log.LogHelper;

public class GridViewFragment extends Fragment implements AdapterView.OnItemClickListener{

    public static final String TAG = GridViewFragment.class.getSimpleName();

    private GridView mGridView;
    private GridViewAdapter mGridAdapter;
    private List<? extends GridObject> list;
    private GridPagerAdapter mPagerAdapter;
    private GridViewOnItemClickListener listener;

    /**
     * Built this way, every field stays null, so no grid adapter is created and taps are ignored.
     */
    public GridViewFragment() {
    }

    public GridViewFragment(GridPagerAdapter pagerAdapter,List<? extends GridObject> list,GridViewOnItemClickListener listener) {
        mPagerAdapter = pagerAdapter;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_detail_common_viewpager_grid, container, false);
        mGridView = (GridView) layout.findViewById(R.id.GridView);
        return layout;
    }

    private GridViewAdapter createGridViewAdapter(List<? extends GridObject> list){
        GridViewAdapter result = null;
        // Returns null without a pager adapter, which onActivityCreated treats as nothing to show.
        if(mPagerAdapter != null){
            result = mPagerAdapter.buildGridViewAdapter(list);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogHelper.v(TAG, "onActivityCreated" + this);
        mGridAdapter = createGridViewAdapter(list);
        if(mGridAdapter != null){
            // The click listener is attached only together with an adapter, so a page without an
            // adapter ignores taps.
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(this);
        }
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        LogHelper.v(TAG, "onDestroyView" + this);

        super.onDestroyView();
    }

    /**
     * Has an effect only after onActivityCreated has built the adapter; before that it just logs
     * an error.
     */
    public void notifyDataSetChanged(){
        if(mGridAdapter != null){
            mGridAdapter.notifyDataSetChanged();
        }else{
            LogHelper.e(TAG,"mAdapter is null");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null){
            listener.gridOnItemClick(parent,view,list.get(position));
        }
    }

    public GridViewOnItemClickListener getListener() {
        return listener;
    }
}
