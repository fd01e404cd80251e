/*
 * First-launch guide. A stored "first_install" flag decides whether to show the image pages or go
 * straight to SplashActivity and finish. The pager adapter builds one GuideFragment per image and
 * marks the last page with "end". The scroll-state callback detects a swipe past the last page. It
 * then saves the flag as false and opens the splash screen, so the guide appears only until it has
 * been swiped through once.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.milalio.driver.R;
import com.milalio.driver.fragment.GuideFragment;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

	private static final String TAG = "GuideActivity";
	private PagerAdapter mAdapter;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag defaults to true, so a device that has never stored it counts as a first
		// install.
		boolean isFirstInstall = (boolean) SharedPreferenceUtil.get(this, "first_install", true);
		Log.i(TAG, "isFirstInstall" + " " + isFirstInstall);
		if(isFirstInstall){
			setContentView(R.layout.guide_layout);
			mAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
			mViewPager = (ViewPager) this.findViewById(R.id.vp_guide_pager);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(this);
		}else{
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}
	
	class GuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
		/**
		 * The page count follows this array's length. Adding an image adds a page and moves the
		 * "end" marker to the new last position.
		 */
		private final int[] guideImgs = {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03};
		public GuideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new GuideFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("guideResId", guideImgs[position]);
			// With three images, only position 2 gets the "end" argument.
			if (position == guideImgs.length - 1) {
				bundle.putString("end", "end");
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return guideImgs.length;
		}
		
	}

	/**
	 * Set to false when a drag starts and to true when the pager settles on a page; the idle case
	 * reads it to tell a settled swipe from a drag that went nowhere.
	 */
	private boolean misScrolled;
	@Override
	public void onPageScrollStateChanged(int pagerState) {
		switch (pagerState) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			misScrolled = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			misScrolled = true;
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			// a drag on the last page that never settles means the user swiped past the end
			if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !misScrolled){
				SharedPreferenceUtil.save(this, "first_install", false);
				startActivity(new Intent(this, SplashActivity.class));
				finish();
			}
			// Reset to true after every idle, so a later idle with no fresh drag cannot trigger
			// the exit.
			misScrolled = true;	
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int pageNum) {
		
	} 
	

}
