/*
 * Full-screen image browser that reads a start index and an array of URLs from its launching
 * intent and adds one page per URL to a ScrollLayout. Each page's image loads through the shared
 * Universal Image Loader, with its own progress bar. The page-change listener records the current
 * page and writes the indicator text. That position is saved in the instance state, so a recreated
 * screen returns to the same page.
 */
package com.obvetec.zby.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetec.zby.R;
import com.obvetec.zby.widget.ScrollLayout;

/**
 * 图片查看器：左右滑动翻页，显示 i/n
 */
public class ImagePagerActivity extends Activity {
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String EXTRA_IMAGE_URLS = "image_urls";

	private ScrollLayout mPager;
	private TextView indicator;
	private int pagerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null)
			urls = new String[0];
		// A saved position takes precedence over the intent's start index, so a recreated screen
		// keeps the page that had been reached.
		if (savedInstanceState != null)
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);

		// The loader is a process-wide singleton; it is set up here only if no earlier screen has
		// done so, and any configuration set elsewhere is kept.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of the default
		// four-byte format for large photos.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mPager = (ScrollLayout) findViewById(R.id.pager);
		mPager.setIsScroll(true);
		for (String url : urls) {
			// Inflating with the pager as parent but not attached gives the page its layout
			// parameters from the pager before addView adds it.
			View page = LayoutInflater.from(this).inflate(R.layout.image_detail_fragment, mPager, false);
			final ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			mPager.addView(page);
			ImageLoader.getInstance().displayImage(url, image, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Toast.makeText(ImagePagerActivity.this, R.string.msg_load_image_fail, Toast.LENGTH_SHORT).show();
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
		}

		indicator = (TextView) findViewById(R.id.indicator);
		final int count = urls.length;
		mPager.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int viewIndex) {
				pagerPosition = viewIndex;
				// The page index is zero-based, so with five images the first page passes 1 and 5
				// to the format string.
				indicator.setText(getString(R.string.viewpager_indicator, viewIndex + 1, count));
			}
		});
		// With no URLs there is no page to snap to, so the move is skipped.
		if (count > 0)
			mPager.snapToScreen(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pagerPosition);
	}
}
