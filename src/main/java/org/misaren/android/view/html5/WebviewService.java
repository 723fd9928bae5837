/*
 * Hands out fixed User-Agent strings that make a WebView present itself as a tablet, a phone or a
 * desktop browser. getInstance creates the single instance lazily. The instance holds no state, so
 * every call returns the same constants.
 */
package org.misaren.android.view.html5;

/**
 * WebView使用的User-Agent
 */
public class WebviewService {

	private static final String UA_IPAD = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25";
	private static final String UA_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A403 Safari/8536.25";
	private static final String UA_PC = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.64 Safari/537.11";

	private static WebviewService sInstance = null;

	public static WebviewService getInstance() {
		if (sInstance == null) {
			sInstance = new WebviewService();
		}
		return sInstance;
	}

	private WebviewService() {
	}

	public String getIPadUserAgentString() {
		return UA_IPAD;
	}

	public String getIPhoneUserAgentString() {
		return UA_IPHONE;
	}

	public String getPCUserAgentString() {
		return UA_PC;
	}
}
