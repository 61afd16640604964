/*
 * Shows the help images as swipeable pages and keeps a row of dots in step with the page shown.
 * onCreate adds one dot per entry of pages to viewGroup, builds each page view only when the
 * adapter asks for it, and registers the activity as page listener. onPageSelected then repaints
 * every dot: focused for the current page, unfocused for the rest.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Help pages: the introduction images in a ViewPager, with one dot per page that marks the page
 * shown.
 */
public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener {

	private final int[] pages = { R.drawable.introduce1, R.drawable.introduce2 };
	/**
	 * Sized from pages, so the dot loop and the adapter count stay matched. One more drawable in
	 * pages adds both a page and a dot.
	 */
	private ImageView[] dots = new ImageView[pages.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		LinearLayout group = (LinearLayout) findViewById(R.id.viewGroup);
		for (int i = 0; i < pages.length; i++) {
			dots[i] = new ImageView(this);
			group.addView(dots[i]);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so identity is
				// the whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(HelpActivity.this);
				page.setImageResource(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(this);
		// Paints the dots for page 0 at once, so they have images before any swipe reports a
		// selection.
		onPageSelected(0);

		findViewById(R.id.help_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
