/*
 * Static helpers that build a Drawable from a file path, a resource id, an asset file, or a raw or
 * drawable resource looked up by name. The file helpers return null when the file is missing and
 * the asset helper returns null on IOException; the by-name helpers resolve the name to an id with
 * ApkUtil and pass it to createDrawableFromResId.
 */
package org.misaren.android.util.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.log.LogHelper;

public class ImageUtil {

    public final static String TAG = ImageUtil.class.getSimpleName();

    public static Drawable createDrawableFromFile(File f) {
        Drawable d = null;

        if (f.exists()) {
            d = Drawable.createFromPath(f.getAbsolutePath());
        }

        return d;
    }

    public static Drawable createDrawableFromPath(String fileName) {
        Drawable d = null;

        if (FileUtil.isFileExist(fileName)) {
            d = createDrawableFromFile(new File(fileName));
        }

        return d;
    }

    public static Drawable createDrawableFromResId(Context context, int resId) {
        // Resources.getDrawable throws Resources.NotFoundException for an id that does not exist,
        // e.g. 0 when a name lookup found nothing.
        return context.getResources().getDrawable(resId);
    }

    public static Drawable createDrawableFromAssetsDir(Context context, String fileName) {
        Drawable d = null;

        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(fileName);
            if (is != null) {
                // The stream is decoded directly; the null source name only affects density
                // handling for nine-patch images.
                d = Drawable.createFromStream(is, null);
                is.close();
            } else {
                LogHelper.e(TAG, "open raw file as stream failed: file name=" + fileName);
            }
        } catch (IOException e) {
            d = null;
            e.printStackTrace();
        }

        return d;
    }

    @Deprecated
    public static Drawable createDrawableFromRawDir(Context context, String fileName) {
        Drawable d;

        // The name is resolved among raw resources, then loaded the same way as any other resource
        // id.
        int resId = ApkUtil.findRawIdByName(context, fileName);
        d = createDrawableFromResId(context, resId);

        return d;
    }

    public static Drawable createDrawableFromDrawableDir(Context context, String fileName) {
        Drawable d;

        int resId = ApkUtil.findDrawableIdByName(context, fileName);
        d = createDrawableFromResId(context, resId);

        return d;
    }
}
