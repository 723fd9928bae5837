/*
 * Keeps decoded images in a memory LRU cache keyed by a hashed name, and downloads web images into
 * cache files so later lookups can decode them from disk. getImageDrawable derives a key from the
 * source type and name, returns the cached drawable or loads one from assets, raw or drawable
 * resources or a URL's cache file, then caches it. For web images, bindUrlToImageView records the
 * view's URL, shows the cached bitmap or a default, and starts downloadBitmapAsync. The download
 * runs on a pool thread, and onDownloadFinished is posted back to the main looper, where it
 * updates the loading and failed sets, sets the bitmap on bound views and notifies listeners.
 */
package org.misaren.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.vellelio.yisou.CoreApplication;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.misaren.android.util.FileSystemUtil;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.sdcard.CacheFileHelper;
import org.misaren.java.util.file.JavaFileUtil;

public class ImageManager {

    public final static String TAG = ImageManager.class.getSimpleName();
    private static ImageManager sInstance = null;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static ImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        return sInstance;
    }

    /**
     * 初始化，在Application.onCreate中调用
     */
    public static void sInit(Context context) {
        // The context is not used; the call only forces the instance to be created early.
        getInstance();
    }

    private ImageManager() {
    }

    /**
     * Returned by generateKey for source types that have no key, and checked before every cache
     * read or write.
     */
    private final int KEY_UNKNOWN = -1;

    /**
     * The prefixes keep raw and drawable keys apart from each other and from the URL key for the
     * same name.
     */
    private final String KEY_APK_RAW_IMAGE_PREX = "ApkRawImagePrex";
    private final String KEY_APK_DRAWABLE_IMAGE_PREX = "ApkDrawableImagePrex";
    /**
     * Turns a URL hash into a file name, e.g. hash 12345 gives "img_12345" and hash -7 gives
     * "img_-7".
     */
    private final String FORMAT_CACHE_IMAGE_FILE_NAME = "img_%d";

    public static enum eImageFileComeFromType {
        FILE_IN_APK_RAW_DIR, FILE_IN_APK_DRAWABLE_DIR, FILE_IN_APK_ASSETS_DIR, FILE_IN_WEB_URL
    }

    // Map<hashed image key, drawable>, least recently used first out past an eighth of the heap
    private LruCache<Integer, Drawable> mCacheImageDrawableLruCache = new LruCache<Integer, Drawable>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer key, Drawable value) {
            // Cache size is counted in bytes, e.g. a 100x50 ARGB_8888 bitmap has 400 row bytes, so
            // 400 * 50 = 20000; drawables without a bitmap count as 1. The total limit is an
            // eighth of the max heap, e.g. 8 MB on a 64 MB heap.
            Bitmap bitmap = value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap() : null;
            return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 1;
        }
    };

    /**
     * Web images are checked through CacheFileHelper with the key as given; drawables exist when
     * the name resolves to a nonzero resource id, since 0 is never a valid id; assets throw
     * IllegalArgumentException.
     */
    public boolean isImageFileExist(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        boolean r = false;
        if (eImageFileComeFromType.FILE_IN_WEB_URL == imageFileComeFromType) {
            r = CacheFileHelper.isCacheFileExist(uniqueKey);
        } else if (eImageFileComeFromType.FILE_IN_APK_RAW_DIR == imageFileComeFromType) {
            // raw images are not checked, reported as not existing
        } else if (eImageFileComeFromType.FILE_IN_APK_DRAWABLE_DIR == imageFileComeFromType) {
            int importedId = ApkUtil.findDrawableIdByName(CoreApplication.sInstance, uniqueKey);
            r = (importedId != 0);
        } else {
            throw new IllegalArgumentException("Not support come from type");
        }

        return r;
    }

    public boolean hasCached(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        // Asset images get KEY_UNKNOWN, which no stored entry uses, so they always report false; a
        // hit also marks the entry as most recently used.
        int key = generateKey(imageFileComeFromType, uniqueKey);
        Drawable drawable = mCacheImageDrawableLruCache.get(key);
        return drawable != null;
    }

    private boolean hasCached(int key) {
        Drawable drawable = mCacheImageDrawableLruCache.get(key);
        return drawable != null;
    }

    private Drawable getImageDrawableFromCache(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        Drawable r = null;
        int key = generateKey(imageFileComeFromType, uniqueKey);
        if (KEY_UNKNOWN != key) {
            r = getImageDrawableFromCache(key);
        } else {
            LogHelper.e(TAG, "Generate key failed");
        }
        return r;
    }

    /**
     * Returns null both on a cache miss and for KEY_UNKNOWN, logging only the latter.
     */
    private Drawable getImageDrawableFromCache(int key) {
        Drawable r = null;

        if (KEY_UNKNOWN != key) {
            r = mCacheImageDrawableLruCache.get(key);
        } else {
            LogHelper.e(TAG, "Generate key failed");
        }
        return r;
    }

    /**
     * On a cache miss the image is loaded, and a non-null result is stored under its key. Asset
     * images get KEY_UNKNOWN, so they are loaded again on every call and never stored.
     */
    public Drawable getImageDrawable(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        Drawable r = null;
        int key = generateKey(imageFileComeFromType, uniqueKey);

        if (hasCached(key)) {
            r = getImageDrawableFromCache(imageFileComeFromType, uniqueKey);
        } else {
            r = loadImageDrawable(imageFileComeFromType, uniqueKey);
            // images without a valid key are not cached
            if (r != null && KEY_UNKNOWN != key) {
                mCacheImageDrawableLruCache.put(key, r);
            }
        }

        return r;
    }

    /**
     * Web images are only read from an already downloaded cache file; this never starts a
     * download.
     */
    private Drawable loadImageDrawable(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        Drawable r = null;

        if (eImageFileComeFromType.FILE_IN_WEB_URL == imageFileComeFromType) {
            r = loadDrawableFromURL(uniqueKey);
        } else if (eImageFileComeFromType.FILE_IN_APK_ASSETS_DIR == imageFileComeFromType) {
            r = ImageUtil.createDrawableFromAssetsDir(CoreApplication.sInstance, uniqueKey);
        } else if (eImageFileComeFromType.FILE_IN_APK_RAW_DIR == imageFileComeFromType) {
            r = ImageUtil.createDrawableFromRawDir(CoreApplication.sInstance, uniqueKey);
        } else if (eImageFileComeFromType.FILE_IN_APK_DRAWABLE_DIR == imageFileComeFromType) {
            r = ImageUtil.createDrawableFromDrawableDir(CoreApplication.sInstance, uniqueKey);
        } else {
            LogHelper.e(TAG, "Not support image file type, return null");
        }

        return r;
    }

    /**
     * Returns null until downloadToCacheFile has renamed a finished download to this path.
     */
    private Drawable loadDrawableFromURL(String url) {
        Drawable r = null;
        String path = makeCacheImageFilePath(url);
        if (FileUtil.isFileExist(path)) {
            r = ImageUtil.createDrawableFromPath(path);
        }
        return r;
    }

    /**
     * Asset images fall through to the else branch, so they get KEY_UNKNOWN and are never cached.
     */
    private int generateKey(eImageFileComeFromType imageFileComeFromType, String object) {
        int key = KEY_UNKNOWN;

        if (eImageFileComeFromType.FILE_IN_WEB_URL == imageFileComeFromType) {
            key = generateKeyOfURLImage(object);
        } else if (eImageFileComeFromType.FILE_IN_APK_RAW_DIR == imageFileComeFromType) {
            key = generateKeyOfApkRawImage(object);
        } else if (eImageFileComeFromType.FILE_IN_APK_DRAWABLE_DIR == imageFileComeFromType) {
            key = generateKeyOfApkDrawableImage(object);
        } else {
            LogHelper.e(TAG, "Not support image file type, return -1");
        }

        return key;
    }

    private int generateKeyOfURLImage(String url) {
        // The same hash serves as the memory cache key and, through makeCacheImageFileName, as the
        // cache file name.
        return url.hashCode();
    }

    private int generateKeyOfApkRawImage(String imageName) {
        return (KEY_APK_RAW_IMAGE_PREX + imageName).hashCode();
    }

    private int generateKeyOfApkDrawableImage(String imageName) {
        return (KEY_APK_DRAWABLE_IMAGE_PREX + imageName).hashCode();
    }

    private String makeCacheImageFileName(String url) {
        int key = generateKeyOfURLImage(url);
        return String.format(FORMAT_CACHE_IMAGE_FILE_NAME, key);
    }

    private String makeCacheImageFilePath(String url) {
        String fileName = makeCacheImageFileName(url);
        // The file lives in the directory managed by CacheFileHelper, which downloadToCacheFile
        // creates before writing.
        return CacheFileHelper.getFilePath(fileName);
    }

    // ****************** URL图片下载 ******************

    /**
     * 图片下载结束的回调，在UI线程调用
     */
    public interface ImageDownloadListener {
        void onDownloadCompleted(String url, boolean success);
    }

    /**
     * Timeouts are in milliseconds: 20 s to connect and 30 s between reads.
     */
    private static final int TIMEOUT_CONNECT = 20 * 1000;
    private static final int TIMEOUT_READ = 30 * 1000;
    /**
     * Downloads are first written to path + ".tmp", so loadDrawableFromURL never reads a
     * half-written file.
     */
    private static final String TEMP_EXTRA = ".tmp";

    /**
     * Posting through this handler moves download results onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 以下集合只在UI线程访问
    private final Set<ImageDownloadListener> mListeners = Collections
            .newSetFromMap(new WeakHashMap<ImageDownloadListener, Boolean>());
    // 正在下载的URL
    private final Set<String> mLoadingUrls = new HashSet<String>();
    // 下载失败的URL，不再重试
    private final Set<String> mFailedUrls = new HashSet<String>();
    // ImageView -> 绑定的URL，下载完成后直接设置图片
    private final WeakHashMap<ImageView, String> mBoundImageViews = new WeakHashMap<ImageView, String>();

    public void addListener(ImageDownloadListener listener) {
        // Null listeners are ignored; the set holds listeners weakly, so one that is never removed
        // is dropped once unreachable.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ImageDownloadListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 从缓存(内存或文件)取图片，没有返回null
     */
    public Bitmap loadBitmapByUrl(String url) {
        // A null URL or a cached drawable that is not a BitmapDrawable gives null.
        Bitmap r = null;
        if (url != null) {
            Drawable drawable = getImageDrawable(eImageFileComeFromType.FILE_IN_WEB_URL, url);
            if (drawable instanceof BitmapDrawable) {
                r = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return r;
    }

    /**
     * 后台下载图片到缓存文件，完成后通知监听者。正在下载或已失败的URL不再下载
     */
    public void downloadBitmapAsync(final String url) {
        // Nothing ever removes entries from mFailedUrls, so a URL that failed once is not
        // downloaded again while this instance lives.
        if (url == null || mLoadingUrls.contains(url) || mFailedUrls.contains(url)) {
            return;
        }
        // Marked before the task starts, so a second call before completion returns at the guard
        // above.
        mLoadingUrls.add(url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network and file work runs here on the pool thread.
                final boolean success = downloadToCacheFile(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinished(url, success);
                    }
                });
            }
        });
    }

    /**
     * 有缓存直接显示，否则先显示默认图(可为null)并下载，下载完成后自动设置到该ImageView
     */
    public void bindUrlToImageView(ImageView imageView, String url, Drawable defaultDrawable) {
        // Replaces any earlier URL for this view, so a download that finishes later for the old
        // URL no longer changes this view.
        mBoundImageViews.put(imageView, url);
        Bitmap bitmap = loadBitmapByUrl(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            if (defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
            // Without a network the default image stays and no download is queued; a later bind
            // call can try again.
            if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                downloadBitmapAsync(url);
            } else {
                LogHelper.v(TAG, "network is miss");
            }
        }
    }

    private void onDownloadFinished(String url, boolean success) {
        // Cleared first so the URL can be requested again after a success.
        mLoadingUrls.remove(url);
        if (success) {
            // Goes through getImageDrawable, which decodes the new cache file and stores it in the
            // memory cache.
            Bitmap bitmap = loadBitmapByUrl(url);
            if (bitmap != null) {
                // Iterates over a copy because the weak map can drop entries and view callbacks
                // can rebind views during the loop; keys whose view has been collected are
                // skipped.
                for (Map.Entry<ImageView, String> entry : new ArrayList<Map.Entry<ImageView, String>>(
                        mBoundImageViews.entrySet())) {
                    ImageView imageView = entry.getKey();
                    if (imageView != null && url.equals(entry.getValue())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            mFailedUrls.add(url);
        }
        // A copy lets a listener remove itself inside onDownloadCompleted.
        for (ImageDownloadListener listener : new ArrayList<ImageDownloadListener>(mListeners)) {
            listener.onDownloadCompleted(url, success);
        }
    }

    /**
     * 在后台线程执行：下载到临时文件，是图片才改名为缓存文件
     */
    private boolean downloadToCacheFile(String url) {
        boolean r = false;
        String path = makeCacheImageFilePath(url);
        File tempFile = new File(path + TEMP_EXTRA);
        HttpURLConnection conn = null;
        try {
            // Makes sure the cache directory exists before the temporary file is written.
            CacheFileHelper.confirmDir();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);
            // Any status other than 200 returns false, so onDownloadFinished records the URL as
            // failed.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                JavaFileUtil.writeDataToFile(tempFile, conn.getInputStream());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read, so no pixel memory is allocated; width and height stay
                // non-positive when the file cannot be decoded as an image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // The rename result becomes the return value, so a failed rename also counts
                    // as a failed download.
                    r = FileSystemUtil.renameFile(tempFile.getAbsolutePath(), path);
                } else {
                    LogHelper.e(TAG, "not an image: " + url);
                }
            } else {
                LogHelper.e(TAG, "status code = " + conn.getResponseCode() + ", url=" + url);
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "download failed: " + url + ", " + e);
        } catch (RuntimeException e) {
            LogHelper.e(TAG, "download failed: " + url + ", " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the temporary file no longer exists; otherwise a partial
            // or rejected download is deleted here.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        return r;
    }
}
