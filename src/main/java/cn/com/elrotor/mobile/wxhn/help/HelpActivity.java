/*
 * Shows a full-screen, swipeable run of help images, with one page per entry of helpImages, each
 * built on demand by the inner pager adapter. onCreate reads the launching intent's "settingEnter"
 * flag once and passes it to every page, where it decides how the last page leaves; the same flag
 * also decides whether Back works at all. Umeng analytics are told of each resume and pause.
 */
package cn.com.elrotor.mobile.wxhn.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import cn.com.elrotor.xhncloud.R;

import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends FragmentActivity {

	/**
	 * Sets the page order; HelpFragment indexes this array by pager position and shows its begin
	 * button only on the last entry.
	 */
	public static final Integer[] helpImages = { R.mipmap.help1, R.mipmap.help3,
			R.mipmap.help4, R.mipmap.help5 };

	private ViewPager viewPager;
	private boolean fromSetting = false;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.helpactivity);

		// Defaults to false when the extra is absent.
		fromSetting = getIntent().getBooleanExtra("settingEnter", false);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless the screen was opened from settings, so otherwise the only way
		// out is the last page's button.
		if (fromSetting) {
			super.onBackPressed();
		}
	}

	public class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return helpImages != null ? helpImages.length : 0;
		}

		@Override
		public Fragment getItem(int position) {
			HelpFragment fragment = new HelpFragment();

			Bundle d = new Bundle();
			d.putInt("position", position);
			// Each page gets its own copy of the flag, because the fragment cannot reach this
			// activity's field.
			d.putBoolean("settingEnter", fromSetting);
			fragment.setArguments(d);

			return fragment;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
