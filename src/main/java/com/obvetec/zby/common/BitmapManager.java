/*
 * Loads images for ImageViews off the main thread. A view gets a cached bitmap at once, or this
 * instance's default bitmap while one of three worker threads downloads the URL. Results go into a
 * static soft-reference cache shared by all instances. A result is applied on the main thread only
 * if the view still maps to that URL.
 */
package com.obvetec.zby.common;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 异步线程加载图片工具类：先显示默认图片，后台下载，主线程设置；内存缓存
 */
public class BitmapManager {

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure; a cleared entry reads
	 * as a miss, and the image is downloaded again.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	// 记录每个ImageView要显示的图片（列表行会被复用）
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 加载图片
	 */
	public void loadBitmap(String url, ImageView imageView) {
		// Recorded first, so a download still pending for this view's previous URL is dropped when
		// it finishes. A null URL is stored as "", which no job matches because jobs only run for
		// non-empty URLs.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		if (url != null && url.length() > 0)
			queueJob(url, imageView);
	}

	private Bitmap getBitmapFromCache(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		return ref == null ? null : ref.get();
	}

	private void queueJob(final String url, final ImageView imageView) {
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = downloadBitmap(url);
				if (bmp == null)
					return;
				// Cached before posting, so a later request for the same URL hits the cache even
				// if this view has moved on.
				cache.put(url, new SoftReference<Bitmap>(bmp));
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, any exception, or an undecodable body yields null, which
			// leaves the default bitmap in place; both timeouts are in milliseconds.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
