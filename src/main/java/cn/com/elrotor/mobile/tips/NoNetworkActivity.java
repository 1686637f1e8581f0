/*
 * Shows a fixed layout whose one button opens the system wireless settings screen, falling back to
 * the general settings screen when no activity handles the wireless action.
 */
package cn.com.elrotor.mobile.tips;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.com.elrotor.mobile.commonutil.R;

/**
 * 无网络说明页：提示检查网络，可直接打开系统的网络设置
 */
public class NoNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
        findViewById(R.id.no_network_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    // Reached only when nothing handles the wireless action, so the user still
                    // lands on a settings screen.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            }
        });
    }
}
