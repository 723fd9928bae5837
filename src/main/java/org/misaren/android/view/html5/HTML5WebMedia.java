/*
 * Name and play url of a media item for an HTML5 page; being Serializable, it can go into an
 * Intent extra or a Bundle.
 */
package org.misaren.android.view.html5;

import java.io.Serializable;

/**
 * HTML5播放页面的媒体：名称和播放地址
 */
public class HTML5WebMedia implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public HTML5WebMedia(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
