/*
 * Feeds a view pager one grid fragment per page of items that are already split into pages, and
 * passes item clicks from those fragments on to the subclass. getItem builds each page's fragment
 * once and hands this adapter to it twice: as the source of the page's grid adapter through
 * buildGridViewAdapter, and as its click listener. A tap then comes back through gridOnItemClick
 * to the abstract onItemClick.
 */
package org.misaren.android.widget.indication.grid;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.misaren.android.util.log.LogHelper;

public abstract class GridPagerAdapter extends FragmentStatePagerAdapter implements GridViewOnItemClickListener{

    public static final String TAG = GridPagerAdapter.class.getSimpleName();

    protected abstract GridViewAdapter buildGridViewAdapter(List<? extends GridObject> mediaEpisodeList);

    protected abstract void onItemClick(AdapterView<?> parent, View view, GridObject gridObject);

    private ArrayList<List<? extends GridObject>> data;

    /**
     * Maps a page index to its fragment, so getItem returns the fragment it already built for a
     * page instead of creating a second one.
     */
    private WeakHashMap<Integer, GridViewFragment> fragmentMap = new WeakHashMap<Integer, GridViewFragment>();

    public GridPagerAdapter(FragmentManager fm,ArrayList<List<? extends GridObject>> data) {
        super(fm);
        // A null or empty list is only logged and data stays null, which getCount reports as zero
        // pages and getItem as a null fragment.
        if(data != null && data.size() > 0){
            this.data = data;
        }else {
            LogHelper.e(TAG,"prarm ArrayList is empty");
        }
    }

    @Override
    public Fragment getItem(int thPager) {
        GridViewFragment f = fragmentMap.get(thPager);
        if(f == null){
            if (data != null) {
                // data.get relies on thPager being below data.size(), which holds for the
                // positions the pager asks for, since getCount returns that size.
                f = new GridViewFragment(this,data.get(thPager),this);
                fragmentMap.put(thPager,f);
            }else{
                LogHelper.w(TAG,"sorted array list  is null");
            }

        }
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every fragment makes the pager drop and request every page
        // again on notifyDataSetChanged, rather than keeping the old pages.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    /**
     * The pages are not saved with the pager, so after a restore getItem builds them again with
     * their data. The fragments the system rebuilds through the empty constructor hold none.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        int pagerCount = 0;
        if(data != null && data.size() > 0){
            pagerCount = data.size();
        }
        return pagerCount;
    }

    @Override
    public void gridOnItemClick(AdapterView<?> parent, View view, GridObject gridObject) {
        onItemClick(parent, view, gridObject);
    }
}
