package org.misaren.android.util.email;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellelio.yisou.CoreApplication;

public class EmailUtil {

	private static final String EMAIL_PREX = "mailto:";

	/**
	 * 发送电子邮件
	 * 
	 * @param activity
	 * @param toMail
	 * @param subject
	 * @param content
	 */
	public static void send(Activity activity, String toMail, String subject,
			String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The new-task flag is needed because the intent is started from the application instance
		// below, not from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(EMAIL_PREX + toMail)); // only email apps should
														// handle this
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Without an email app there is nothing to start.
		if (intent.resolveActivity(CoreApplication.sInstance.getPackageManager()) != null) {
			CoreApplication.sInstance.startActivity(intent);
		}
	}

}
