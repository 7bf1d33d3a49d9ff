/*
 * Robolectric tests for the screens a scene opens: the photo grid and its image pager, the
 * highlight list, a highlight and their map, and the route list and a route page. Each test opens
 * an activity with the extras its caller would put, waits until the stub server's data is on
 * screen, then checks the texts and the intents that taps start. The helpers come from the static
 * import of SceneTest. The stub server is started once for the class.
 */
package com.obvetec.zby.ui;

import static com.obvetec.zby.ui.SceneTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.obvetec.zby.R;
import com.obvetec.zby.browser.ImagePagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.GuideServer;

/** The screens a scene opens: photos, highlights and their map, routes. */
@RunWith(RobolectricTestRunner.class)
public class ScenePartsTest {

	/**
	 * Runs once before any test, because every screen here loads its data from this server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	@Test
	public void photosOpenThePagerAtTheTappedPhoto() throws Exception {
		Intent it = new Intent().putExtra("id", 1).putExtra("title", "鼓浪屿").putExtra("photo_num", 0);
		final PhotoActivity a = open(PhotoActivity.class, it);
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		// Waiting for more than two rows means the first page of photos has arrived.
		until(() -> lv.getAdapter().getCount() > 2);
		assertEquals("鼓浪屿照片(26张)", text(a, R.id.detail_header_title));

		// the first photo of the second row is the fourth photo
		Intent pager = opened(cell(lv, 2).findViewById(R.id.photo_listitem_image1), "browser.ImagePagerActivity");
		// Rows hold three photos, so row r, image k is index 3*(r-1)+(k-1): row 2, image 1 gives
		// 3.
		assertEquals(3, pager.getIntExtra("image_index", -1));
		assertTrue(pager.getStringArrayExtra("image_urls")[3].endsWith("/photo/1_4_640X1000.png"));
		assertEquals(4, opened(cell(lv, 2).findViewById(R.id.photo_listitem_image2), "browser.ImagePagerActivity").getIntExtra("image_index", -1));
		assertEquals(0, opened(cell(lv, 1).findViewById(R.id.photo_listitem_image1), "browser.ImagePagerActivity").getIntExtra("image_index", -1));

		// The pager is built from the very intent the grid started, so this checks that the extras
		// are enough on their own.
		ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The indicator is the 1-based position over the URL count: index 3 of 20 URLs shows
		// "4/20".
		assertEquals("4/20", text(p, R.id.indicator));
		// the pager asked for its page before its first layout
		View pages = p.findViewById(R.id.pager);
		// Requiring a nonzero width stops 0 == 3 * 0 from passing before layout.
		assertTrue(pages.getWidth() > 0 && pages.getScrollX() == 3 * pages.getWidth());

		// page 2, after page 1's short last row: row 8's first photo is the 21st; asked once, though
		// the list comes to rest at its end again before it arrives
		GuideServer.queries.clear();
		// Clearing the log makes the count below cover only the requests caused by scrolling.
		scrollToEndTwice(lv);
		until(() -> lv.getAdapter().getCount() == 11);
		assertEquals(1, asked("photoList").size());
		pager = opened(cell(lv, 8).findViewById(R.id.photo_listitem_image1), "browser.ImagePagerActivity");
		// The 20 photos of page 1 fill six full rows (18) and a short seventh row (2), so row 8
		// starts at index 20.
		assertEquals(20, pager.getIntExtra("image_index", -1));
		assertTrue(pager.getStringArrayExtra("image_urls")[20].endsWith("/photo/1_21_640X1000.png"));
	}

	@Test
	public void highlightsOneHighlightAndTheirMap() throws Exception {
		final ItemListActivity list = open(ItemListActivity.class, new Intent().putExtra("sid", 1).putExtra("title", "鼓浪屿"));
		final ListView lv = (ListView) list.findViewById(R.id.frame_listview_list);
		until(() -> lv.getAdapter().getCount() == 4);
		// The map icon passes only the scene id, sid 1.
		Intent map = opened(list.findViewById(R.id.baidu_img), "ui.MapActivity");
		assertEquals(1, map.getIntExtra("sid", 0));
		// Rows map to highlight ids, so row 2 opens highlight 2 of scene 1.
		Intent it = tapRow(lv, 2, "ui.ItemActivity");
		assertEquals(1, it.getIntExtra("sid", 0));
		assertEquals(2, it.getIntExtra("id", 0));

		final ItemActivity item = open(ItemActivity.class, it);
		until(() -> text(item, R.id.it_title).length() > 0);
		assertEquals("鼓浪屿景点2", text(item, R.id.it_title));
		assertEquals("鼓浪屿的第2个看点。", text(item, R.id.it_content));
		// The left button shows the previous highlight's title, with its leading spaces.
		assertEquals("  鼓浪屿景点1", text(item, R.id.to_left));
		item.findViewById(R.id.to_right).performClick();
		assertEquals("鼓浪屿景点3", text(item, R.id.it_title));
		// The scene has three highlights, so moving right onto the third leaves no next one.
		assertFalse(item.findViewById(R.id.to_right).isEnabled());
		map = opened(item.findViewById(R.id.it_baidu), "ui.MapActivity");
		assertEquals(3, map.getIntExtra("id", 0));

		// The controller is kept so that the map can be paused, stopped and destroyed at the end.
		ActivityController<MapActivity> mc = Robolectric.buildActivity(MapActivity.class, map).setup();
		final MapActivity m = mc.get();
		final ViewGroup cells = (ViewGroup) m.findViewById(R.id.list_layout);
		until(() -> cells.getChildCount() == 3);
		assertEquals("鼓浪屿景点2", text(cells.getChildAt(1), R.id.item_name));
		ViewGroup mapView = (ViewGroup) m.findViewById(R.id.bmapsView);
		// The three markers follow three other children of the map view, so child 3 + 1 is the
		// second marker.
		assertEquals(3 + 3, mapView.getChildCount());
		mapView.getChildAt(3 + 1).performClick(); // the second marker
		// The info window is the map view's last child, and each tap replaces what it shows.
		View info = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("鼓浪屿景点2", text(info, R.id.info_text));
		// A tap on a list cell moves the info window too, as a marker tap does.
		cells.getChildAt(2).performClick();
		info = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("鼓浪屿景点3", text(info, R.id.info_text));
		Intent back = opened(info, "ui.ItemActivity");
		assertEquals(1, back.getIntExtra("sid", 0));
		assertEquals(3, back.getIntExtra("id", 0));

		// two taps on the location button before the first fix; closing the map ends the fixes
		final int[] fixes = { 0 };
		// The subclass counts each fix and still runs the screen's own handling.
		m.myListener = m.new MyLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation l) {
				fixes[0]++;
				super.onReceiveLocation(l);
			}
		};
		m.findViewById(R.id.location).performClick();
		m.findViewById(R.id.location).performClick();
		idle();
		mc.pause().stop().destroy();
		int seen = fixes[0];
		// Advancing the clock three seconds after destroy must deliver no further fixes.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(seen, fixes[0]);
	}

	@Test
	public void routesOfTheSceneAndARoutesPage() throws Exception {
		// as the scene screen's "all routes" opens it
		final LineActivity lines = open(LineActivity.class, new Intent().putExtra("id", 1).putExtra("title", "鼓浪屿"));
		final ListView lv = (ListView) lines.findViewById(R.id.frame_listview_list);
		until(() -> lv.getAdapter().getCount() == 3);
		assertEquals("厦门一日游", text(cell(lv, 1), R.id.line_listitem_title));
		Intent it = tapRow(lv, 1, "ui.LineDetailActivity");
		assertEquals(1, it.getIntExtra("id", 0));

		// Logging in first makes the page URL carry uid=1.
		login();
		LineDetailActivity page = open(LineDetailActivity.class, it);
		WebView wv = (WebView) page.findViewById(R.id.web_view);
		assertEquals("厦门一日游", text(page, R.id.detail_header_title));
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://ios.appserver.example/index2.php?a=lineInfo&id=1&show=1&from=android&"));
		assertTrue(url, url.contains("uid=1"));

		// Bridge arguments are split on "_@_". Type 1 opens scene 2 with its title; type 2 gives a
		// pager index and comma-separated thumbnail URLs.
		bridge("scene", wv, "1_@_2_@_南普陀寺");
		Intent scene = next();
		assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals(2, scene.getIntExtra("id", 0));
		assertEquals("南普陀寺", scene.getStringExtra("title"));
		bridge("scene", wv, "2_@_1_@_http://static.travelguide.example/a_160X120.png,http://static.travelguide.example/b_160X120.png");
		Intent pager = next();
		assertEquals(1, pager.getIntExtra("image_index", -1));
		// Index 1 picks the second URL, and its 160X120 size becomes 640X1000.
		assertEquals("http://static.travelguide.example/b_640X1000.png", pager.getStringArrayExtra("image_urls")[1]);

		// a link followed while the page loads; the second page loads and says so: no error panel later
		java.lang.reflect.Field timeout = LineDetailActivity.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		// A 1000 ms timeout lets the 1500 ms sleep below run past it.
		timeout.setLong(page, 1000);
		WebViewClient c = shadowOf(wv).getWebViewClient();
		c.onPageStarted(wv, url, null);
		c.shouldOverrideUrlLoading(wv, url.replace("id=1&", "id=2&"));
		c.onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
		c.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		// The loaded second page reports itself through the bridge.
		bridge("scene", wv, "3");
		Thread.sleep(1500);
		// Running the tasks posted during the sleep is what would show the error panel if the
		// timeout still fired.
		idle();
		assertEquals(View.VISIBLE, wv.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.error_ntework_layout).getVisibility());
	}
}
