/*
 * Describes a file to download: its URL and MIME type decide the cache file name, and the download
 * records total and read byte counts on it. The name is the URL's hash code plus an extension
 * taken from the URL or, failing that, from the MIME type. Downloads write to the same name with
 * .tmp appended and are renamed when complete.
 */
package org.misaren.android.core.download;

import android.text.TextUtils;

import java.io.Serializable;

import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.sdcard.CacheFileHelper;

/**
 * URL和MIME-TYPE用以标记文件的唯一性<Br>
 *
 */
public class RemoteFileInfo implements Serializable {
	private static final long serialVersionUID = 4705985136505574258L;
	protected String url;
	protected String mimeType;
	protected final String TEMP_EXTRA = ".tmp";
	private long totalSize;
	/**
	 * 读取到的大小
	 */
	private long readSize;

	public String getTempFileName() {
		return getFileName() + TEMP_EXTRA;
	}

	public String getFileName() {
		// Example: a URL hashing to 12345 with extension png gives 12345.png, and its temp name is
		// 12345.png.tmp; a negative hash gives a leading minus sign, and a null extension makes
		// the name end in .null.
		return url.hashCode() + "." + getExtensionName();
	}

	public String getFilePath() {
		return CacheFileHelper.getFilePath(getFileName());
	}

	public String getTempFilePath() {
		return CacheFileHelper.getFilePath(getTempFileName());
	}

	/**
	 * 文件扩展名不确定，但不影响使用，默认是MIME-TYPE为准<br>
	 * 开发者可以在这里再加入更加准确的文件匹配，比如图片识别，APP识别，可以打一个log.d，采用默认的mime-type<br>
	 * 相信对研发有帮助
	 */
	protected String getExtensionName() {
		String extensionName = FileUtil.getExtensionOfUrl(url);
		if (TextUtils.isEmpty(extensionName)) {
			extensionName = getExtensionNameByMimeType();
		}
		return extensionName;
	}

	/**
	 * 根据类型返回扩展名
	 */
	protected String getExtensionNameByMimeType() {
		// Stays null when the MIME type is empty or is none of the four listed types.
		String extensionName = null;
		if (!TextUtils.isEmpty(mimeType)) {
			if (mimeType.equals(MimeType.APP_APK)) {
				extensionName = "apk";
			} else if (mimeType.equals(MimeType.IMG_PNG)) {
				extensionName = "png";
			} else if (mimeType.equals(MimeType.IMG_JPEG)) {
				extensionName = "jpeg";
			} else if (mimeType.equals(MimeType.IMG_JPG)) {
				extensionName = "jpg";
			}
		}
		return extensionName;
	}

	public String getUrl() {
		return url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getReadSize() {
		return readSize;
	}

	public void setReadSize(long readSize) {
		this.readSize = readSize;
	}

}
