/*
 * First welcome page: a fragment that only inflates its layout.
 */
package com.ralteren.easybreakfast.welcomefrag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralteren.easybreakfast.R;

/**
 * 欢迎页第一页
 */
public class VideoOneFrag extends Fragment {

	/**
	 * Returns a fresh instance with no arguments on each call.
	 */
	public static VideoOneFrag getInstance() {
		return new VideoOneFrag();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_video_one, container, false);
	}
}
