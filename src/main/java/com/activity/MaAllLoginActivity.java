/*
 * Hosts two embedded screens in a swipeable pager. The activity group starts MaLoginActivity and
 * MaMultiLoginActivity as child activities and uses each one's decor view as a page. initView must
 * run before addViews, which copies the two views into the list the adapter reads, and the adapter
 * is set only after that. Two indicator images swap their drawables as the selected page changes.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvania.R;

import java.util.ArrayList;

/**
 * 本地登录和P2P 的切换.
 * 
 */
@SuppressLint("InflateParams")
public class MaAllLoginActivity extends ActivityGroup {

	private ViewPager mViewPager;
	private ArrayList<View> views;
	private View m_loginView,m_p2pView;
	private ImageView mPage0,mPage1;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_all_login);
		views = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.vp_page);
		
		// Clears any listener before the pages and adapter exist, so no page callback fires during
		// setup.
		mViewPager.setOnPageChangeListener(null);
		initView();
		addViews();
		// The pages are the prebuilt views themselves, so instantiateItem and destroyItem only
		// attach and detach them, and isViewFromObject compares identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				// Returning null means the pager keeps no adapter state across recreation.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Positions 0 and 1 are the only pages, matching the two views added in addViews.
				switch(arg0)
				{
				case 0 :
					mPage0.setImageDrawable(getResources().getDrawable(R.drawable.login_page_now));
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.login_page));
					break;
				case 1:
					mPage1.setImageDrawable(getResources().getDrawable(R.drawable.login_page_now));
					mPage0.setImageDrawable(getResources().getDrawable(R.drawable.login_page));
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	public void initView()
	{
		mPage0 = (ImageView) findViewById(R.id.iv_page0);
		mPage1 = (ImageView) findViewById(R.id.iv_page1);
		m_loginView = getViews(MaLoginActivity.class, "one");
		m_p2pView = getViews(MaMultiLoginActivity.class, "two");
	}
	public void addViews()
	{
		views.add(m_loginView);
		views.add(m_p2pView);
	}
	/**
	 * Starts cls as a child activity of this group under the given tag and returns its window's
	 * decor view, so the page displays that activity's UI.
	 */
	public View getViews(Class<?> cls, String tag) {
		Intent intent = new Intent(this, cls)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		return this.getLocalActivityManager().startActivity(tag, intent)
				.getDecorView();
	}
}
