/*
 * Posts name-value pairs to a URL only when the network is available, and returns a state code
 * that FeedbackService turns into a callback result.
 */
package org.misaren.android.util.feedback;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.NetworkHelper;

public class FeedbackUtil {

	public static final int SC_FAILED = -1;
	public static final int SC_SUCCESS = 1;
	public static final int SC_BAD_NETWORK = -1;
	public static final int SC_BLOCK_IN_QUEUE = 2;

	/**
	 * 反馈数据 *
	 */
	public static int postContent(Context context, String URL,
			List<NameValuePair> nvps) {
		// SC_SUCCESS only when the server took the post.
		int stateCode = SC_SUCCESS;

		// Without a network no request is made, and SC_BAD_NETWORK is returned.
		if (NetworkHelper.isNetworkAvailable(context)) {
			if (!HttpClient.postContent(URL, nvps)) {
				stateCode = SC_FAILED;
			}
		} else {
			stateCode = SC_BAD_NETWORK;
		}
		return stateCode;
	}

}
