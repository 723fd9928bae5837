/*
 * Describes one video site as a serializable value. It holds a display name, a short char name and
 * a push type, plus a domain, class id, current period and ban flag that stay at their defaults
 * until setters fill them. The static getSiteLogoResId maps a site name to a drawable resource by
 * naming convention and does not depend on any instance.
 */
package com.vellelio.yisou.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

import org.misaren.android.util.apk.ApkUtil;

/**
 * 站点对象
 */
public class MediaSite implements Serializable
{
	/**
	 * Fixed so that serialized instances stay readable; changing it makes previously serialized
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = 4034072913027092335L;

	public static final String KEY_INTENT_MEDIA_SITE = "keyMediaSite";

	/**
	 * Prefix put before the lowercased site name to form the drawable name that getSiteLogoResId
	 * looks up.
	 */
	private static final String LOGO_NAME_PREX = "icon_site_";

	/**
	 * 点播网站名
	 */
	private String name;

	/**
	 * 中文名对应的中文字符
	 */
	private String charName;

	/**
	 * 网站域名
	 */
	private String url;

	/**
	 * 接口属性
	 */
	private String pushType;

	/**
	 * 对应点播网站的id
	 */
	private String classId;

	/**
	 * 对应点播网站当前的进度
	 */
	private String nowPeriod;

	/**
	 * Instance constant that seeds banned, so every new site starts not banned until setBanned is
	 * called.
	 */
	private final boolean DEFAULT_STATE_BAN = false;

	/**
	 * 网站是否被服务器禁用
	 */
	private boolean banned = DEFAULT_STATE_BAN;

	/**
	 * Lowercase site identifiers. Because they are already lowercase, passing one to
	 * getSiteLogoResId looks up the drawable named icon_site_ followed by the same text.
	 */
	public static final String CHAR_NAME_CNTV = "cntv";
	public static final String CHAR_NAME_QIYI = "qiyi";
	public static final String CHAR_NAME_YOUKU = "youku";
	public static final String CHAR_NAME_TUDOU = "tudou";
	public static final String CHAR_NAME_PPTV = "pptv";
	public static final String CHAR_NAME_KU6 = "ku6";
	public static final String CHAR_NAME_IFENT = "ifeng";
	public static final String CHAR_NAME_HSTV = "hstv";
	public static final String CHAR_NAME_KUMI = "kumi";
	public static final String CHAR_NAME_SINA = "sina";
	public static final String CHAR_NAME_XUNLEI = "xunlei";
	public static final String CHAR_NAME_LESHI = "leshi";
	public static final String CHAR_NAME_M1905 = "m1905";
	public static final String CHAR_NAME_PPS = "pps";
	public static final String CHAR_NAME_KULIU = "kuliu";
	public static final String CHAR_NAME_LIU = "liu";
	public static final String CHAR_NAME_SOHU = "souhu";
	public static final String CHAR_NAME_TENGXUN = "tengxun";
	public static final String CHAR_NAME_BSY = "bsy";
	public static final String CHAR_NAME_WYSP = "wysp";
	public static final String CHAR_NAME_WULIU = "wuliu";
	public static final String CHAR_NAME_TV189 = "tv189";
	public static final String CHAR_NAME_TAOHUA = "taohua";

	/**
	 * Only these three fields are set here; url, classId and nowPeriod stay null and banned stays
	 * false.
	 */
	public MediaSite(String charName, String name, String pushType)
	{
		this.charName = charName;
		this.name = name;
		this.pushType = pushType;
	}

	/**
	 * 根据site名字获取图标的res Id
	 * 
	 * @param name
	 * @return
	 */
	public static int getSiteLogoResId(Context context, String name)
	{
		// Locale.US keeps the lowercasing independent of the device locale, so "ABC" becomes
		// "icon_site_abc" before the lookup. The name must be non-null or toLowerCase throws.
		String fullName = name.toLowerCase(Locale.US);
		fullName = LOGO_NAME_PREX + fullName;
		return ApkUtil.findDrawableIdByName(context, fullName);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCharName()
	{
		return charName;
	}

	public void setCharName(String slug)
	{
		this.charName = slug;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return the pushType
	 */
	public String getPushType()
	{
		return pushType;
	}

	/**
	 * @param pushType
	 *          the pushType to set
	 */
	public void setPushType(String pushType)
	{
		this.pushType = pushType;
	}

	/**
	 * @return the classId
	 */
	public String getClassId()
	{
		return classId;
	}

	/**
	 * @param classId
	 *          the classId to set
	 */
	public void setClassId(String classId)
	{
		this.classId = classId;
	}

	/**
	 * @return the nowPeriod
	 */
	public String getNowPeriod()
	{
		return nowPeriod;
	}

	/**
	 * @param nowPeriod
	 *          the nowPeriod to set
	 */
	public void setNowPeriod(String nowPeriod)
	{
		this.nowPeriod = nowPeriod;
	}

	/**
	 * 网站是否被服务器禁用
	 * 
	 * @return
	 */
	public boolean isBanned()
	{
		return banned;
	}

	/**
	 * 设置site的禁用状态
	 * 
	 * @param banned
	 */
	public void setBanned(boolean banned)
	{
		this.banned = banned;
	}

}
