/*
 * Receives the success flag and state code of a feedback post.
 */
package org.misaren.android.util.feedback;

public interface IFeedbackCallback {

	public void callback(boolean isSuccess, int errorCode);
	
}
