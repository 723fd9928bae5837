/*
 * Downloads a URL's bytes into a file through one lazily created shared instance, skipping the
 * download when the file already exists.
 */
package org.misaren.java.hack.service;

import java.io.File;
import java.io.InputStream;

import org.misaren.java.util.HttpUtil;
import org.misaren.java.util.file.JavaFileUtil;

/**
 * 按照URL下载图片到checkpath工具类
 * 
 */
public class ImageDownloadService {

	private static ImageDownloadService sInstance;

	public static ImageDownloadService getInstance() {
		if (sInstance == null) {
			sInstance = new ImageDownloadService();
		}
		return sInstance;
	}

	private ImageDownloadService() {
	}

	public boolean downloadImage(String url, String saveFilePath) {
		return downloadImage(url, new File(saveFilePath));
	}

	public boolean downloadImage(String url, File saveFile) {
		// False is returned both when the file already exists and when fetching or writing fails,
		// so callers cannot tell these cases apart.
		boolean result = false;
		// 1检查文件是否存在，存在则不再下载
		if (!JavaFileUtil.isFileExist(saveFile, false)) {
			// 2 下载数据流,
			InputStream inputStream = HttpUtil.getInputStream(url);
			// 3 写入文件, 返回结果
			if (inputStream != null) {
				result = JavaFileUtil.writeDataToFile(saveFile, inputStream);
			} else {
				result = false;
			}
		}
		return result;
	}
}
