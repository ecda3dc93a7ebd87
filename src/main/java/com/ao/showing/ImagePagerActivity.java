/*
 * Shows a full-screen, swipeable gallery of image paths passed in the launching Intent, with a
 * "current/total" label below. The start page comes from the "image_index" extra, or from the
 * saved state after the activity is recreated. Each page is a fragment built by
 * ImageDetailFragment.newInstance from one path.
 */
package com.ao.showing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.ao.aixilian.R;

import java.util.ArrayList;

/** 图片查看：左右滑动浏览，下方显示 "n/m" */
public class ImagePagerActivity extends FragmentActivity {
	/**
	 * The Bundle key under which the current page survives recreation, such as a rotation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because window features can't be requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		// Defaults to the first page when the extra is missing.
		int pagerPosition = getIntent().getIntExtra("image_index", 0);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the label adds 1. For example, the third of five images
				// shows with the arguments 3 and 5.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
			}
		});
		// A restored position overrides the Intent's index, so a rotation keeps the page the user
		// was on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// Set directly because the listener may not fire when the pager is already at the
		// requested page, for example page 0.
		indicator.setText(getString(R.string.viewpager_indicator, pagerPosition + 1, urls.size()));
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter destroys fragments that go off-screen and keeps only their saved
	 * state, which holds memory down for long galleries.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields an empty pager.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList.get(position));
		}
	}
}
