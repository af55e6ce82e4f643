/*
 * Shows a welcome screen where a two-page pager, a radio group and a looping background video are
 * kept in step, while a logo slides upward on launch. onCreate builds the fragment list and
 * adapter first, then wires the views, then starts the animation, because each step reads fields
 * the one before it set. Swiping a page checks the matching radio button, and checking a button
 * moves the pager and loads that page's clip, so either control drives the other. The clip
 * restarts on completion, pauses and resumes with the activity, and the two buttons open login or
 * the main screen and close this one.
 */
package com.ralteren.easybreakfast.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.MyFragmentPagerAdapter;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.views.MyVideoView;
import com.ralteren.easybreakfast.welcomefrag.VideoOneFrag;
import com.ralteren.easybreakfast.welcomefrag.VideoTwoFrag;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private MyVideoView surfaceView;
	private Display currDisplay;
	private MediaPlayer players;
	private RadioButton rb_video_one;
	private RadioButton rb_video_two;
	private RadioButton rb_pic_one;
	private RadioButton rb_pic_two;
	private ImageView iv_logo;
	private ViewPager vp;
	private RadioGroup rg;
	private MyFragmentPagerAdapter adapter;
	/**
	 * Position in this list is the pager index: 0 is the first video fragment and 1 the second,
	 * matching the cases in onPageSelected and onCheckedChanged.
	 */
	private List<Fragment> fragments;
	private Fragment frag_video_one;
	private Fragment frag_video_two;
	private Fragment frag_pic_one;
	private Fragment frag_pic_two;
	private FragmentManager manager;
	private SurfaceHolder holder;
	private int vWidth, vHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// Hands this activity to the manager held by MyApplication before any view setup.
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);

		// initData must come first, since initViews gives adapter to the pager and adapter is only
		// built in initData.
		initData();
		initViews();
		
		// Runs last because iv_logo is only assigned inside initViews.
		initAnimotion();
		
	}

	@Override
	protected void onResume() {
		// Playback restarts each time the activity returns to the foreground, paired with the
		// pause in onPause.
		surfaceView.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		surfaceView.pause();
		super.onPause();
	}

	private void initAnimotion() {
		AnimationSet animationSet = new AnimationSet(true);//true表示使用Inteprolator
		// Moves the logo up from its own position by 1.5 times its own height over 2000 ms; no
		// fill-after is set, so it is drawn back at its layout position when the animation ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.5f);//平移动画
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		
		iv_logo.startAnimation(animationSet);

	}
	private void initData() {
		fragments = new ArrayList<Fragment>();
		frag_video_one = VideoOneFrag.getInstance();
		frag_video_two = VideoTwoFrag.getInstance();

		fragments.add(frag_video_one);
		fragments.add(frag_video_two);

		manager = getSupportFragmentManager();
		adapter = new MyFragmentPagerAdapter(manager, fragments);
	}

	private void initViews() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_use).setOnClickListener(this);
		
		iv_logo = (ImageView) findViewById(R.id.iv_logo);

		surfaceView = (MyVideoView) findViewById(R.id.surfaceview);
		// The listener reads rb_video_one only when a clip ends, by which time the field has been
		// assigned below.
		surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// replay the video that belongs to the checked page (raw resource ids)
				if (rb_video_one.isChecked()) {
					surfaceView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131099653"));
					surfaceView.start();
					
				}else{
					surfaceView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131099654"));
					surfaceView.start();
				}
				
			}
		});
		rb_video_one = (RadioButton) findViewById(R.id.rb_video_one);

		vp = (ViewPager) findViewById(R.id.vp);
		rg = (RadioGroup) findViewById(R.id.rg);
		vp.setOnPageChangeListener(this);
		rg.setOnCheckedChangeListener(this);
		rb_video_one = (RadioButton) findViewById(R.id.rb_video_one);
		rb_video_two = (RadioButton) findViewById(R.id.rb_video_two);

		vp.setAdapter(adapter);
		vp.setCurrentItem(0);
		// Checking the button fires onCheckedChanged through the group listener set above, which
		// loads and starts the first clip, so this line begins playback on launch.
		rb_video_one.setChecked(true);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example: swiping to page 1 calls rg.check for rb_video_two, whose listener calls
		// setCurrentItem(1) on the page already shown; the round trip stops because checking an
		// already-checked id does not notify again.
		switch (position) {
		case 0:
			rg.check(R.id.rb_video_one);
			break;
		case 1:
			rg.check(R.id.rb_video_two);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_video_one:
			// The old clip is paused before the URI swap, and the pager move keeps the page in
			// step when the change came from tapping the radio group.
			surfaceView.pause();
			setCurrentItem(0);
			surfaceView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131099653"));
			surfaceView.start();
			break;
		case R.id.rb_video_two:
			surfaceView.pause();
			setCurrentItem(1);
			surfaceView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131099654"));
			surfaceView.start();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			intent.setClass(this, LoginActivity.class);
			// The extra come=welcome tells the login screen which screen opened it.
			intent.putExtra("come", "welcome");
			startActivity(intent);
			
			// Each button finishes this activity after starting the next one, so the welcome
			// screen is not left behind it.
			finish();
			break;
		case R.id.btn_use:
			intent.setClass(this, Fragment_Acitvity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void setCurrentItem(int index) {
		vp.setCurrentItem(index);
	}
}
