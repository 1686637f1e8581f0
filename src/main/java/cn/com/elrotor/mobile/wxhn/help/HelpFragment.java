/*
 * Renders one help page. It reads its pager position and the settings flag from the arguments set
 * by HelpActivity's adapter, shows the begin button only on the last page, and loads the matching
 * image once the activity exists.
 */
package cn.com.elrotor.mobile.wxhn.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.xhncloud.R;

public class HelpFragment extends Fragment {
	private int position;
	private ImageView imageView;
	private ImageButton beginButton;
	private boolean fromSetting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_help, container,
				false);
		imageView = (ImageView) rootView.findViewById(R.id.iv_help);
		beginButton = (ImageButton) rootView.findViewById(R.id.btn_begin);

		if (getArguments() != null) {
			position = getArguments().getInt("position");
			fromSetting = getArguments().getBoolean("settingEnter");
			// With four images, only position 3 gets the button, and every other page hides it.
			if (position == HelpActivity.helpImages.length - 1) {
				beginButton.setVisibility(View.VISIBLE);
				beginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When opened from settings, the guide just closes back to its caller;
						// otherwise MainActivity is started before the help activity finishes.
						if (!fromSetting) {
							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							startActivity(intent);
						}
						getActivity().finish();

					}
				});
			} else {
				beginButton.setVisibility(View.GONE);
			}
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (position != -1) {
			// Position was set from the arguments in onCreateView, which runs before this
			// callback.
			int imageResId = HelpActivity.helpImages[position];
			imageView.setImageResource(imageResId);
		}
	}

}
