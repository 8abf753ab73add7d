/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent, with one
 * page per path and an "n/total" caption kept in step with the selected page. The intent supplies
 * the paths under "imags" and the starting index under "currentpage". The static IMAGES array is
 * shared with the inner adapter. onLoading is shown at the end of onCreate, and the page fragments
 * call onLoadComplete when their loads end. The back key steps back one page at a time and only
 * leaves the activity from the first page.
 */
package com.lormetor.dawan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.TextView;

import com.lormetor.base.BaseFragmentActivity;
import com.lormetor.feigeshangjia.R;

public class ViewPagerActivity extends BaseFragmentActivity {

	/**
	 * Static so the inner adapter can read it; getCount and getItem both index this array, and it
	 * is reassigned on every onCreate.
	 */
	private static String[] IMAGES;
	private ViewPager page;
	/**
	 * The default of 1 is always overwritten in onCreate, where a missing extra gives 0.
	 */
	private int currentpage = 1;
	private TextView note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dawan_view_pager_img);
		// 构建图片数组
		IMAGES = getIntent().getStringArrayExtra("imags");
		currentpage = getIntent().getIntExtra("currentpage", 0);
		ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		page = (ViewPager) findViewById(R.id.pager);
		note = (TextView) findViewById(R.id.note);
		// 设置适配器
		page.setAdapter(adapter);
		// 监听页面变化
		page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedPosition) {
				// 更新注解
				note.setText(selectedPosition + 1 + "/" + IMAGES.length);
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 设置为选中状态
		page.setCurrentItem(currentpage);
		// 设置注解
		note.setText(currentpage + 1 + "/" + IMAGES.length);
		onLoading();
	}

	@Override
	public void onBackPressed() {
		// 当前选中的位置为第一项
		if (page.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			// 设置为上一页
			page.setCurrentItem(page.getCurrentItem() - 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the up arrow, closes the gallery.
		finish();
		return true;
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built per position, because the state adapter drops off-screen
			// pages and calls getItem again when they return.
			ViewPagerFragment fragment = new ViewPagerFragment();
			fragment.setImagepath(IMAGES[position]);
			return fragment;
		}

		@Override
		public int getCount() {
			return IMAGES.length;
		}
	}
}
