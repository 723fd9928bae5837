/*
 * Declares an activity with no behaviour beyond the platform Activity.
 */
package com.vellelio.yisou.ui.activity.settting;

import android.app.Activity;

public class AboutUsActivity extends Activity {

}
