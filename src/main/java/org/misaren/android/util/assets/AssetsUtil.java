/*
 * Opens an asset by path and returns its text as read by FileUtil.readInputStream.
 */
package org.misaren.android.util.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.misaren.android.util.file.FileUtil;

public class AssetsUtil {
	
	public static String readFile(Context context, String path)
	{
		// Stays null, and null is returned, when opening or reading the asset throws IOException.
		String content = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(path);
			
			content = FileUtil.readInputStream(is);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;
	}
}
