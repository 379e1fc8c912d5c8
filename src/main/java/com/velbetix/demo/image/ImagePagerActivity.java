/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, starting
 * at a requested index and keeping a "current/total" indicator in sync. onCreate reads the extras
 * and installs an inner PagerAdapter that inflates one page per URL and hands its image to the
 * shared ImageLoader. It then registers a page-change listener and only afterwards jumps to the
 * start page. Each page shows its own loading view while the loader works and hides it on success
 * or failure, with a toast on failure.
 */
package com.velbetix.demo.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 图片浏览：左右翻看 image_urls 里的图片，从第 image_index 张开始，底部显示"第几张/共几张"
 */
public class ImagePagerActivity extends Activity {

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		int pagerPosition = getIntent().getIntExtra("image_index", 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(urls));
		indicator = (TextView) findViewById(R.id.indicator);
		// The indicator starts at 1 of N, and urls.length is read here, so a missing "image_urls"
		// extra throws at this point.
		indicator.setText(getString(R.string.viewpager_indicator, 1, urls.length));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so page 0 shows as 1/N and page 3 as 4/N.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
			}
		});
		// This runs after the listener is added, so a start index such as 3 fires onPageSelected
		// and rewrites the indicator to 4/N; index 0 keeps the initial 1/N.
		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * 每页一张图，加载时显示进度，失败时显示默认图并提示
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private String[] urls;
		/**
		 * One options object is shared by every page: an empty URI or a failed load shows
		 * empty_photo, and results are cached in memory and on disk so swiping back does not fetch
		 * again.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		ImagePagerAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false because the page is added to the container explicitly below.
			View page = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
			final View loading = page.findViewById(R.id.loading);
			// Each page captures its own loading view, so loads on neighbouring pages toggle only
			// their own progress indicator.
			ImageLoader.getInstance().displayImage(urls[position], (ImageView) page.findViewById(R.id.image), options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Toast.makeText(ImagePagerActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the page view returned by instantiateItem, so this removes exactly the
			// view that was added.
			container.removeView((View) object);
		}
	}
}
