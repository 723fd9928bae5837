/*
 * Collects feedback text and a contact field and posts them as a form. A submit click builds the
 * name-value fields and hands them to the feedback service asynchronously, with this activity as
 * the callback. The callback's result code chooses between a success message that closes the
 * screen and a network-error message. Pause and resume are reported to the analytics agent, and
 * the menu key is swallowed.
 */
package com.vellelio.yisou.ui.activity.settting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.feedback.FeedbackService;
import org.misaren.android.util.feedback.FeedbackUtil;
import org.misaren.android.util.feedback.IFeedbackCallback;

public class FeedbackActivity extends Activity implements View.OnClickListener, IFeedbackCallback {

    private EditText mContentEditText;
    private EditText mAddressEditText;

    private final String URL_FEEDBACK = "http://feedback-host.example/send_feedback.php";
    private final String FORMAT_POST_FEEDBACK = "v_name=&o_id=19&s=%s&c=%s&qc=&rurl=&content=";
    private final String O_ID = "18";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApkUtil.setSoftKeyboardHideState(this);
        setContentView(R.layout.activity_setting_feedback);
        mContentEditText = (EditText) findViewById(R.id.ContentEditText);
        mAddressEditText = (EditText) findViewById(R.id.AddressEditText);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BackButton:
                finish();
                break;
            case R.id.SubmitButton:

                // Both fields are trimmed, so input made only of spaces counts as empty.
                String content = mContentEditText.getEditableText().toString().trim();
                String address = mAddressEditText.getEditableText().toString().trim();

                // Only the content is required; an empty contact field is still sent as the value
                // of c.
                if (!TextUtils.isEmpty(content)) {
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    // Keys other than s and c go out with empty values: s carries the feedback
                    // text and c the contact field.
                    values.add(new BasicNameValuePair("v_name", ""));
                    values.add(new BasicNameValuePair("o_id", O_ID));// o_id=18
                    values.add(new BasicNameValuePair("s", content));
                    values.add(new BasicNameValuePair("c", address));
                    values.add(new BasicNameValuePair("qc", ""));
                    values.add(new BasicNameValuePair("rurl", ""));
                    values.add(new BasicNameValuePair("content", ""));

                    // The application instance is passed as the context, while this activity still
                    // receives the result through callback.
                    FeedbackService.getInstance().postContentAsync(CoreApplication.sInstance, URL_FEEDBACK, values,
                            this);

                } else {
                    Toast.makeText(this, R.string.str_tip_feedback_content_empty, Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    private String formatParam(String content, String address) {
        String result = null;

        result = String.format(FORMAT_POST_FEEDBACK, content, address);

        return result;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Returning true consumes the menu key so its default handling never runs; every other key
       // goes to the superclass.
       if ( keyCode == KeyEvent.KEYCODE_MENU) {
           return true;
       }
       
       return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callback(boolean isSuccess, int resultCode) {
        // Dispatch uses resultCode alone; codes other than the two below show nothing and leave
        // the screen open.
        switch (resultCode) {
            case FeedbackUtil.SC_SUCCESS:
                Toast.makeText(this, R.string.str_feedback_action_success, Toast.LENGTH_LONG).show();
                // The form closes only after a successful send, whereas a network error keeps the
                // typed text for another try.
                finish();
                break;

            case FeedbackUtil.SC_BAD_NETWORK:
                Toast.makeText(this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

}
