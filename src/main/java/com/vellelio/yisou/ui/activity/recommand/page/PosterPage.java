/*
 * Renders one movie as a poster page in the recommendation gallery: poster image, name, score,
 * recommendation text and a five-star rating, under a mask whose darkness follows the page's
 * alpha. The view is inflated in the constructor, and bindData looks up the child views once into
 * a holder and fills them from a Movie. notifyImageRefresh re-binds the poster when the image for
 * that movie's URL arrives. setSpecialSize narrows the canvas, poster layout and poster image to
 * the given width minus fixed margins, and changeAlpha tints the mask only once bindData has built
 * the holder.
 */
package com.vellelio.yisou.ui.activity.recommand.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.movie.Movie;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.widget.gallery.BaseGalleryPage;
import org.misaren.android.widget.gallery.Gallery;
import org.misaren.java.util.TextUtil;

public class PosterPage extends BaseGalleryPage {
    public static final float MIN_SCALE_VALUE = 0.80f; // 最小的Gallery缩放比例
    /**
     * Margins are in dp; setSpecialSize multiplies them by the screen density to get pixels.
     */
    private static final int MARGIN_LEFT = 10;
    private static final int MARGIN_RIGHT = 10;
    /**
     * The mask alpha at page alpha 0, out of 255, so a fully faded page is darkened but never
     * fully opaque.
     */
    private static final int MAX_ALPHA_BIT_VALUE = 224; // 遮罩最大的Alpha值
    private ViewHolder holder = null;
    /**
     * Passed as the fallback drawable on every poster bind.
     */
    private final Drawable mDefaultDrawable = ImageUtil.createDrawableFromResId(
            CoreApplication.sInstance, R.drawable.pic_guide_item_default_poster_bg);

    public PosterPage(Context context, Gallery parentGallery, BaseListItem data) {
        super(context, parentGallery, data);
        this.view = this.createView();
    }

    @Override
    public void bindData() {
        if (view != null && data != null) {
            // Views are looked up only on the first bind; later binds reuse the holder.
            if (holder == null) {
                holder = new ViewHolder();
                holder.mask = (ImageView) view.findViewById(R.id.MaskImageView);
                holder.poster = (ImageView) view.findViewById(R.id.PosterImageView);
                holder.name = (TextView) view.findViewById(R.id.NameTextView);
                holder.score = (TextView) view.findViewById(R.id.ScoreTextView);
                holder.recommandReason = (TextView) view.findViewById(R.id.RecommandReasonTextView);
                holder.starsLayout = (LinearLayout) view.findViewById(R.id.ScoreStarsLayout);
                holder.stars[0] = (ImageView) view.findViewById(R.id.ScoreStar1ImageView);
                holder.stars[1] = (ImageView) view.findViewById(R.id.ScoreStar2ImageView);
                holder.stars[2] = (ImageView) view.findViewById(R.id.ScoreStar3ImageView);
                holder.stars[3] = (ImageView) view.findViewById(R.id.ScoreStar4ImageView);
                holder.stars[4] = (ImageView) view.findViewById(R.id.ScoreStar5ImageView);
            }

            // Data of any other type leaves the views as they were.
            if (data instanceof Movie) {
                Movie movie = (Movie) data;
                if (movie != null) {
                    ImageManager.getInstance().bindUrlToImageView(holder.poster,movie.getImageUrl(), mDefaultDrawable);
                    holder.name.setText(movie.getName());
                    holder.score.setText(movie.getScore());
                    holder.recommandReason.setText(movie.getRecommand());
                    // The score text is shown unchanged and also drives the star row.
                    fillScoreStar(holder, movie.getScore());
                }
            }
        }
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_guide_gallery_item, null);
    }

    @Override
    public void notifyImageRefresh(String targetUrl) {
        if (data instanceof Movie) {
            Movie movie = (Movie) data;
            // Only a refresh for this page's own poster URL re-binds; notifications for other
            // images are ignored.
            if (movie != null && movie.getImageUrl().equals(targetUrl)) {
                ImageManager.getInstance().bindUrlToImageView(holder.poster,movie.getImageUrl(), mDefaultDrawable);
            }
        }
    }

    /**
     * 填充具体的分值
     * 
     * @param holder
     * @param score
     */
    private void fillScoreStar(ViewHolder holder, String score) {

        // 如果没有分值，直接隐藏
        if (!TextUtil.isEmpty(score)) {

            // 将score转换为浮点型数字，暂时没有使用正则表达式去判断
            float scoreFloat = 0;
            // A score that fails to parse counts as 0, so all stars show empty but the row stays
            // visible.
            try {
                scoreFloat = Float.parseFloat(score);
            } catch (NumberFormatException e) {
            }

            // 因为分值范围都是0-10，所以需要将该分值除以2，转换为0-5的范围
            float scaleFloat = scoreFloat / 2;

            // Example: score "7.3" gives 3.65, so integer is 3 and decimal about 0.65: stars 0 to
            // 2 full, star 3 half, star 4 empty.
            int integer = (int) Math.floor(scaleFloat);
            float decimal = scaleFloat - integer;

            // 实心的
            for (int i = 0; i < integer; i++) {
                holder.stars[i].setBackgroundResource(R.drawable.icon_score_star_full);
            }

            // 半心的
            if (integer < 5 && decimal >= 0.5f) {
                holder.stars[integer].setBackgroundResource(R.drawable.icon_score_star_half);

                for (int i = integer + 1; i < 5; i++) {
                    holder.stars[i].setBackgroundResource(R.drawable.icon_score_star_empty);
                }
            }
            // 空心的
            else {
                // Fractions below .5 round down: "6.8" gives 3.4, so three full and two empty.
                // Each of the five stars is set on every bind, so a reused holder shows no stale
                // icons.
                for (int i = integer; i < 5; i++) {
                    holder.stars[i].setBackgroundResource(R.drawable.icon_score_star_empty);

                }
            }

            holder.starsLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty score hides the whole star row.
            holder.starsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setSpecialSize(int width, int height) {
        if (view != null) {

            // Example: width 720 px at density 2.0 gives 720 - 20 * 2 = 680 px.
            int countInMarginWidth = (int) (width - (MARGIN_LEFT + MARGIN_RIGHT) * CoreApplication.sDensity);

            // The canvas, poster layout and poster image all get the same width, so the poster
            // fills the page inside the margins.
            RelativeLayout canvas = (RelativeLayout) view.findViewById(R.id.CanvasLayout);
            ViewGroup.LayoutParams canavsParams = canvas.getLayoutParams();
            canavsParams.width = countInMarginWidth;
            canvas.setLayoutParams(canavsParams);

            // 设置Poster和ImageView的宽度为自身宽度
            RelativeLayout posterLayout = (RelativeLayout) view.findViewById(R.id.PosterLayout);
            ViewGroup.LayoutParams posterLayoutParams = posterLayout.getLayoutParams();
            posterLayoutParams.width = countInMarginWidth;
            posterLayout.setLayoutParams(posterLayoutParams);

            ImageView posterImageView = (ImageView) view.findViewById(R.id.PosterImageView);
            ViewGroup.LayoutParams posterParams = posterImageView.getLayoutParams();
            posterParams.width = countInMarginWidth;
            posterImageView.setLayoutParams(posterParams);
        }
    }

    @Override
    protected void changeScale(float scale) {

    }

    @Override
    protected void changeAlpha(float alpha) {
        LogHelper.d(TAG, "current alpha=" + alpha);
        // Example: alpha 1 gives 0 (clear mask), alpha 0.5 gives 112, alpha 0 gives 224.
        int alphaBit = (int) ((1 - alpha) * MAX_ALPHA_BIT_VALUE);
        LogHelper.d(TAG, "current alphaBit=" + alphaBit);
        if (holder != null) {
            // Shifting into the top byte gives black with that alpha, since the RGB bytes stay 0.
            holder.mask.setBackgroundColor(alphaBit << 24);
        }
    }

    /**
     * Caches the child views found in bindData; stars holds the Star1 to Star5 views in that
     * order.
     */
    private class ViewHolder {
        private ImageView mask;
        private ImageView poster;
        private TextView name;
        private TextView score;
        private TextView recommandReason;
        private LinearLayout starsLayout;
        private final ImageView[] stars = new ImageView[5];

    }

}
