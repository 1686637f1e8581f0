/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.InstrumentedActivity (the base activity that
 * lets the push service count app sessions), which no registry serves. WelcomeActivity extends it
 * and uses only plain Activity members.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
