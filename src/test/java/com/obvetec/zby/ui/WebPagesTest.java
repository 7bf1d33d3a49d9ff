package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetec.zby.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen: the page it asks for and what it does with the page's links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends Screens {

	static final String SITE = SceneTest.PAGES;

	@Test
	public void asksForThePageAndHandlesItsLinks() throws Exception {
		String url = SceneTest.PAGES + "scenery/1/1?from=mobile";
		WebViewActivity a = open(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "鼓浪屿景点详细信息"));
		WebView wv = (WebView) a.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertEquals("鼓浪屿景点详细信息", text(a, R.id.detail_header_title));
		WebViewClient client = shadowOf(wv).getWebViewClient();

		// a scene link opens the scene screen
		assertTrue(client.shouldOverrideUrlLoading(wv, SITE + "scenery/5?from=mobile&title=%E6%9B%BE%E5%8E%9D%E5%9E%B5&id=5"));
		Intent scene = next();
		assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals(5, scene.getIntExtra("id", 0));
		assertEquals("曾厝垵", scene.getStringExtra("title"));
		// another page of the site opens in a new web page screen, titled from the link
		client.shouldOverrideUrlLoading(wv, SITE + "ask/info/3?from=mobile&title=Q3&id=3");
		Intent page = next();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Q3", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").startsWith(SITE + "ask/info/3?from=mobile"));
		// the title may come as the name; a scene's other pages open as web pages too
		client.shouldOverrideUrlLoading(wv, SITE + "ask/info/3?from=mobile&name=Q3&id=3");
		page = next();
		assertEquals("Q3", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").startsWith(SITE + "ask/info/3?from=mobile"));
		client.shouldOverrideUrlLoading(wv, SITE + "scenery/fujin/5?from=mobile&title=N&id=5");
		page = next();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("N", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").startsWith(SITE + "scenery/fujin/5?from=mobile"));
		// a highlight or map link does nothing; a site link without the mobile marker loads in place
		client.shouldOverrideUrlLoading(wv, SITE + "item/3?from=mobile&title=x&id=3");
		client.shouldOverrideUrlLoading(wv, SITE + "line/2");
		assertEquals(SITE + "line/2", shadowOf(wv).getLastLoadedUrl());
		// a link off the site is swallowed
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://www.example.com/x?from=mobile&title=a&id=1"));
		assertEquals(SITE + "line/2", shadowOf(wv).getLastLoadedUrl());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlyTheLatestPageStartIsTimed() throws Exception {
		final WebViewActivity a = open(WebViewActivity.class, new Intent().putExtra("url", SITE + "line/2").putExtra("title", "x"));
		Field timeout = WebViewActivity.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		timeout.setLong(a, 200);
		WebView wv = (WebView) a.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		final View error = a.findViewById(R.id.error_ntework_layout);

		// a redirect starts a page again before it loads
		client.onPageStarted(wv, SITE + "line/2", null);
		client.onPageStarted(wv, SITE + "line/1", null);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		client.onPageFinished(wv, SITE + "line/1");
		Thread.sleep(500);
		idle();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, wv.getVisibility());
		// a page that stalls gets the error layout
		client.onPageStarted(wv, SITE + "line/3", null);
		until(() -> error.getVisibility() == View.VISIBLE);
	}
}
