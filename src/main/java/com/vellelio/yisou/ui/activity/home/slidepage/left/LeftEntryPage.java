/*
 * Builds the slide-out left menu of the home screen: it inflates a layout of entry rows, shows or
 * hides a "new" badge on the live (Zhibo) entry from a stored preference, and routes every row's
 * click to this page. A click asks the parent SlideViewLayout to switch its center page to the TAG
 * of the matching center page class. Picking the live entry also stores that it was clicked, so
 * the badge stays hidden the next time this page is built. The view must be inflated before the
 * badge check and listener wiring, since both look up children of that inflated tree.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.left;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelio.yisou.R;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.cartoon.CenterCartoonListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.funny.CenterFunnyListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.movie.CenterMovieListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.tv.CenterTVListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.globalmovie.CenterGlobalMoviePage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.home.CenterHomeListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.setting.CenterSettingPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.zhibo.CenterZhiboListPage;

import org.misaren.android.widget.slidepage.LeftPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class LeftEntryPage extends LeftPage implements android.view.View.OnClickListener
{
    public static final String TAG = LeftEntryPage.class.getSimpleName();

    public LeftEntryPage(Context context, SlideViewLayout parent)
    {
        // The TAG passed to the parent constructor names this page, the same way the center pages
        // are named by their TAG when onClick switches to them.
        super(context, TAG, parent);
        // Assigned first because the badge lookup and initContentView both search this view; with
        // no inflated view those lookups would have nothing to search.
        view = createView();

        // new mar的显示
        ImageView ZhiboNewMark = (ImageView)view.findViewById(R.id.NewImageView);
        // 检查是否点击过直播
        if (ZhiboNewMark != null)
        {
            // The stored flag is set only when the live entry is clicked, so the badge shows on
            // every build until that first click.
            if (SharePreference.getInstance().hasClickZhiBoNew())
            {
                ZhiboNewMark.setVisibility(View.GONE);
            }
            else
            {
                ZhiboNewMark.setVisibility(View.VISIBLE);
            }
        }

        // for entry
        initContentView();
    }

    @Override
    protected View createView()
    {
        LayoutInflater lai = LayoutInflater.from(context);
        // Inflating with a null root means the layout's own root layout_* attributes are not
        // applied until the view is added to a parent.
        return lai.inflate(R.layout.activity_home_slide, null);
    }

    @Override
    protected void setWidth(int width)
    {
        if (getView() != null)
        {
            // Only the TonightLayout row receives the width; the other rows are not resized here.
            LinearLayout ll = (LinearLayout)view.findViewById(R.id.TonightLayout);
            ViewGroup.LayoutParams vp = ll.getLayoutParams();
            vp.width = width;
            ll.setLayoutParams(vp);
        }
    }

    /**
     * Registers this page as the listener on all eight entry rows, so onClick must have a case for
     * every row ID set here.
     */
    private void initContentView()
    {
        // new page
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.TonightLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.HomePageLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.MovieLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.TVLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.CartoonLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.FunnyLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.ZhiboLayout);
        ll.setOnClickListener(this);

        ll = (LinearLayout)view.findViewById(R.id.SettingLayout);
        ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // ignore clicks while the left page is hidden
        if (SlideViewLayout.SLIDE_STATE_HIDDEN_LEFT != parentLayout.getCurrentSlideState())
        {
            // Each row ID maps to exactly one center page TAG; an unknown ID falls to default and
            // does nothing.
            switch (v.getId())
            {
                case R.id.TonightLayout:
                    parentLayout.switchCenterPage(CenterGlobalMoviePage.TAG);
                    break;
                case R.id.HomePageLayout:
                    parentLayout.switchCenterPage(CenterHomeListPage.TAG);
                    break;
                case R.id.MovieLayout:
                    parentLayout.switchCenterPage(CenterMovieListPage.TAG);
                    break;
                case R.id.TVLayout:
                    parentLayout.switchCenterPage(CenterTVListPage.TAG);
                    break;
                case R.id.CartoonLayout:
                    parentLayout.switchCenterPage(CenterCartoonListPage.TAG);
                    break;
                case R.id.FunnyLayout:
                    parentLayout.switchCenterPage(CenterFunnyListPage.TAG);
                    break;
                case R.id.ZhiboLayout:
                    // 设置后就不会显示new标志
                    SharePreference.getInstance().setClickZhiBoNew(true);
                    // The badge is looked up under the clicked live row, not the whole page, so it
                    // is hidden only if it sits inside that row; the stored flag still keeps it
                    // hidden on the next build.
                    ImageView ZhiboNewMark = (ImageView)v.findViewById(R.id.NewImageView);
                    if (ZhiboNewMark != null)
                    {
                        ZhiboNewMark.setVisibility(View.GONE);
                    }
                    // The preference is written and the badge hidden before switching, so the
                    // switch happens even if no badge view was found.
                    parentLayout.switchCenterPage(CenterZhiboListPage.TAG);
                    break;
                case R.id.SettingLayout:
                    parentLayout.switchCenterPage(CenterSettingPage.TAG);
                    break;
                default:
                    break;
            }
        }

    }
}
