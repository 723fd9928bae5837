package org.misaren.android.util.image;

import android.graphics.drawable.Drawable;

import com.vellelio.yisou.CoreApplication;

import java.util.WeakHashMap;

import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.sdcard.CacheFileHelper;

/**
 * Singleton that loads image Drawables by source type and key, and caches them in memory under an
 * int hash of that key.
 */
public class ImageManager {

    public final static String TAG = ImageManager.class.getSimpleName();
    private static ImageManager sInstance = null;

    /**
     * Creates the instance lazily on the first call and returns the same instance afterwards.
     */
    public static ImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        return sInstance;
    }

    private ImageManager() {
    }

    /**
     * Marks a key that could not be generated. generateKey returns it for the assets type and any
     * other unsupported type.
     */
    private final int KEY_KNOWN = -1;

    /**
     * Prefixes make raw and drawable keys differ for the same name: raw "icon" hashes
     * "ApkRawImagePrexicon" and drawable "icon" hashes "ApkDrawableImagePrexicon".
     */
    private final String KEY_APK_RAW_IMAGE_PREX = "ApkRawImagePrex";
    private final String KEY_APK_DRAWABLE_IMAGE_PREX = "ApkDrawableImagePrex";
    /**
     * Cache file name from the URL hash: hash 12345 gives "img_12345", and a negative hash such as
     * -42 gives "img_-42".
     */
    private final String FORMAT_CACHE_IMAGE_FILE_NAME = "img_%d";

    public static enum eImageFileComeFromType {
        FILE_IN_APK_RAW_DIR, FILE_IN_APK_DRAWABLE_DIR, FILE_IN_APK_ASSETS_DIR, FILE_IN_WEB_URL
    }

    // Map<hashed image key, drawable>
    private WeakHashMap<Integer, Drawable> mCacheImageDrawableWeakHashMap = new WeakHashMap<>();

    /**
     * Raw images always report false, drawables report true for any non-zero resource id, and the
     * assets type throws IllegalArgumentException.
     */
    public boolean isImageFileExist(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        boolean r = false;
        if (eImageFileComeFromType.FILE_IN_WEB_URL == imageFileComeFromType) {
            r = CacheFileHelper.isCacheFileExist(uniqueKey);
        } else if (eImageFileComeFromType.FILE_IN_APK_RAW_DIR == imageFileComeFromType) {
            // raw images are not checked, reported as not existing
        } else if (eImageFileComeFromType.FILE_IN_APK_DRAWABLE_DIR == imageFileComeFromType) {
            // A resource id of 0 is taken to mean no drawable has that name.
            int importedId = ApkUtil.findDrawableIdByName(CoreApplication.sInstance, uniqueKey);
            r = (importedId != 0);
        } else {
            throw new IllegalArgumentException("Not support come from type");
        }

        return r;
    }

    /**
     * True only while a Drawable is still stored under the generated key.
     */
    public boolean hasCached(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        int key = generateKey(imageFileComeFromType, uniqueKey);
        Drawable drawable = mCacheImageDrawableWeakHashMap.get(key);
        return drawable != null;
    }

    private boolean hasCached(int key) {
        Drawable drawable = mCacheImageDrawableWeakHashMap.get(key);
        return drawable != null;
    }

    private Drawable getImageDrawableFromCache(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        Drawable r = null;
        int key = generateKey(imageFileComeFromType, uniqueKey);
        if (KEY_KNOWN != key) {
            r = getImageDrawableFromCache(key);
        } else {
            LogHelper.e(TAG, "Generate key failed");
        }
        return r;
    }

    private Drawable getImageDrawableFromCache(int key) {
        Drawable r = null;

        if (KEY_KNOWN != key) {
            r = mCacheImageDrawableWeakHashMap.get(key);
        } else {
            LogHelper.e(TAG, "Generate key failed");
        }
        return r;
    }

    /**
     * On a cache miss the image is loaded, and a non-null result is stored under its key. Asset
     * images get KEY_KNOWN, so they are loaded again on every call and never stored.
     */
    public Drawable getImageDrawable(eImageFileComeFromType imageFileComeFromType, String uniqueKey) {
        Drawable r = null;
        int key = generateKey(imageFileComeFromType, uniqueKey);

        if (hasCached(key)) {
            r = getImageDrawableFromCache(imageFileComeFromType, uniqueKey);
        } else {
            r = loadImageDrawable(imageFileComeFromType, uniqueKey);
            // images without a valid key are not cached
            if (r != null && KEY_KNOWN != key) {
                mCacheImageDrawableWeakHashMap.put(key, r);
            }
        }

        return r;
    }

    /**
     * Assets can be loaded here even though they get no cache key. An unsupported type gives null.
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
     * Reads only the local cache file named after the URL hash and never downloads. Returns null
     * when that file is missing.
     */
    private Drawable loadDrawableFromURL(String url) {
        Drawable r = null;
        String path = makeCacheImageFilePath(url);
        if (FileUtil.isFileExist(path)) {
            r = ImageUtil.createDrawableFromPath(path);
        }
        return r;
    }

    private int generateKey(eImageFileComeFromType imageFileComeFromType, String object) {
        int key = KEY_KNOWN;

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
        // The same hash names the cache file, so the memory key and the file name always match for
        // a URL.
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
        return CacheFileHelper.getFilePath(fileName);
    }
}
