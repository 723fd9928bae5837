/*
 * Base list adapter for one page of a grid. It serves a list of GridObject items to a GridView and
 * sends each cell request to a subclass, along with the GridPagerAdapter passed in at
 * construction.
 */
package org.misaren.android.widget.indication.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一页表格的适配器，子类通过带父PagerAdapter的getView生成每一格
 */
public abstract class GridViewAdapter extends BaseAdapter {

    private GridPagerAdapter parentPagerAdapter;
    private List<? extends GridObject> objects;

    /**
     * Neither argument is checked. A null list gives a count of zero, and the parent adapter
     * reaches subclasses as it is, null included.
     */
    public GridViewAdapter(GridPagerAdapter parentPagerAdapter, List<? extends GridObject> objects) {
        this.parentPagerAdapter = parentPagerAdapter;
        this.objects = objects;
    }

    protected abstract View getView(GridPagerAdapter parentPagerAdapter, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are built only by the five-argument overload, which receives the stored parent adapter
     * alongside the usual arguments.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(parentPagerAdapter, position, convertView, parent);
    }
}
