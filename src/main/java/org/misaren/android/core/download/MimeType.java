/*
 * MIME type strings that RemoteFileInfo compares to choose a file extension when the URL gives
 * none.
 */
package org.misaren.android.core.download;

public class MimeType {
	/**
	 * 图片
	 */
	public static final String IMG_JPEG = "image/jpeg";
	public static final String IMG_JPG = "image/jpg";
	public static final String IMG_PNG = "image/png";

	/**
	 * APP
	 */
	public static final String APP_APK = "application/apk";

}
