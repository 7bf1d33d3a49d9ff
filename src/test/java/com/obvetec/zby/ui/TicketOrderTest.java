package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GuideServer;

/** Tickets, the order pages and WeChat pay (issue 8), driven through the screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderTest extends Screens {

	static <T extends Activity> T start(Class<T> cls, Intent it) {
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** the ticket list of a scene as the app opens it, loaded */
	static TicketDetailListActivity list(int sid, String name) throws Exception {
		TicketDetail td = new TicketDetail();
		td.setSid(sid);
		td.setSname(name);
		UIHelper.showTicketDetailListRedirect(app(), td);
		TicketDetailListActivity a = started(TicketDetailListActivity.class);
		final PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.frame_listview_list);
		until(() -> lv.getAdapter().getCount() > 2);
		return a;
	}

	/** row i (from 0) of the ticket list, as the list makes it */
	static View row(Activity a, int i) {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.frame_listview_list);
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** the order page opened from a ticket row's order area, its page loaded */
	static OrderWebActivity orderPage() throws Exception {
		row(list(1, "鼓浪屿"), 0).findViewById(R.id.ticket_order_layout).performClick();
		OrderWebActivity a = started(OrderWebActivity.class);
		WebView wv = (WebView) a.findViewById(R.id.web_view);
		String url = shadowOf(wv).getLastLoadedUrl();
		WebViewClient c = shadowOf(wv).getWebViewClient();
		c.onPageStarted(wv, url, null);
		c.onPageFinished(wv, url);
		return a;
	}

	/** pays order no on the order page, called as the page's JavaScript calls it: on the WebView's own
	 * thread; returns the intent WeChat answers with */
	static Intent pay(OrderWebActivity a, String no) throws Exception {
		Object js = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("order");
		java.lang.reflect.Method m = js.getClass().getMethod("clickOnAndroid", String.class);
		m.setAccessible(true);
		FutureTask<Object> call = new FutureTask<Object>(() -> m.invoke(js, "3_@_" + no));
		new Thread(call).start();
		call.get();
		final Intent[] it = new Intent[1];
		until(() -> (it[0] = next()) != null);
		return it[0];
	}

	// Scene 1 has two tickets: rows, call and order notice in the footer. A row tap opens the
	// list again (with the sid the parser leaves at 0: every ticket, 40); scrolling to its end loads
	// page 2 once, however often it comes to rest there; the empty page 3 leaves the footer's call working.
	@Test
	public void ticketListFooterAndMore() throws Exception {
		TicketDetailListActivity a = list(1, "鼓浪屿");
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.frame_listview_list);
		assertEquals("鼓浪屿门票", text(a, R.id.detail_header_title));
		assertEquals(1 + 2 + 1, lv.getAdapter().getCount());
		View r = row(a, 0);
		assertEquals("鼓浪屿成人票", text(r, R.id.ticket_name_text));
		assertEquals("90", text(r, R.id.ticket_price_text));
		assertEquals("100", text(r, R.id.ticket_original_price_text));
		assertEquals("1天", text(r, R.id.ticket_before_day) + text(r, R.id.ticket_day_or_hour));

		a.findViewById(R.id.scene_commissioner_rl).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		a.findViewById(R.id.scene_order_notice_rl).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_notice).getVisibility());
		assertEquals("预订后不可退改。", text(a, R.id.order_notice_tv));

		lv.performItemClick(r, 1, 0);
		TicketDetailListActivity all = started(TicketDetailListActivity.class);
		final PullToRefreshListView lv2 = (PullToRefreshListView) all.findViewById(R.id.frame_listview_list);
		until(() -> lv2.getAdapter().getCount() == 1 + 20 + 1);
		GuideServer.queries.clear();
		scrollToEndTwice(lv2);
		until(() -> lv2.getAdapter().getCount() == 1 + 40 + 1);
		assertNotEquals(text(row(all, 0), R.id.ticket_name_text), text(row(all, 20), R.id.ticket_name_text));
		Thread.sleep(300);
		idle();
		assertEquals(1, asked("ticketDetailList").size());
		scrollToEnd(lv2);
		until(() -> Integer.valueOf(3).equals(lv2.getTag()));
		assertEquals(1 + 40 + 1, lv2.getAdapter().getCount());
		all.findViewById(R.id.scene_commissioner_rl).performClick();
		assertEquals("tel:4008001234", next().getDataString());
	}

	// A row's info area opens the ticket's details; its order button opens the order page and closes.
	@Test
	public void ticketInfo() throws Exception {
		row(list(1, "鼓浪屿"), 0).findViewById(R.id.ticket_info_layout).performClick();
		SceneTicketInfoActivity a = started(SceneTicketInfoActivity.class);
		assertEquals("鼓浪屿成人票", text(a, R.id.ticket_text));
		assertEquals("90", text(a, R.id.ticket_price_text));
		assertEquals("[套餐费用]\n凭短信入园，成人票。", text(a, R.id.ticket_cost_info));
		assertEquals("[预订须知]\n预订后不可退改。", text(a, R.id.ticket_order_notice));

		a.findViewById(R.id.phone_btn).performClick();
		assertEquals("tel:4008001234", next().getDataString());
		a.findViewById(R.id.order_btn).performClick();
		Intent it = next();
		assertEquals(OrderWebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("id", 0));
		assertTrue(a.isFinishing());
	}

	// The order page asks for the ticket's page; its bridge dials, pays from the page's thread
	// (WeChat ends it unpaid: the pay result says so and leads nowhere) and closes.
	@Test
	public void orderPageBridgeAndUnpaidPay() throws Exception {
		OrderWebActivity a = orderPage();
		WebView wv = (WebView) a.findViewById(R.id.web_view);
		assertEquals("http://m.travel.example/ticket/order/1", shadowOf(wv).getLastLoadedUrl());
		assertEquals("TRAVELAPK", wv.getSettings().getUserAgentString());

		bridge("order", wv, "2_@_4008001234");
		assertEquals("tel:4008001234", next().getDataString());

		Intent payResult = pay(a, "A20261218001");
		assertEquals("A20261218001", a.getSharedPreferences("ordersuccess", 0).getString("ordernumber", ""));
		assertEquals("javascript:refresh()", shadowOf(wv).getLastLoadedUrl());
		WXPayEntryActivity p = start(WXPayEntryActivity.class, payResult);
		assertEquals("微信支付结果：支付失败！", text(p, R.id.result));
		p.findViewById(R.id.ok).performClick();
		assertTrue(p.isFinishing());
		assertNull(next());

		bridge("order", wv, "1");
		assertTrue(a.isFinishing());
	}

	// Paid (set by this test only): the pay result's button opens the order's success page,
	// which keeps its own site's links, hands others to the system and closes from its bridge.
	@Test
	public void paidOrderSuccessPage() throws Exception {
		WXAPIFactory.testPaid = true;
		Intent payResult;
		try {
			payResult = pay(orderPage(), "A20261218002");
		} finally {
			WXAPIFactory.testPaid = false;
		}
		WXPayEntryActivity p = start(WXPayEntryActivity.class, payResult);
		assertEquals("微信支付结果：支付成功！", text(p, R.id.result));
		p.findViewById(R.id.ok).performClick();
		OrderSuccessWebActivity a = started(OrderSuccessWebActivity.class);
		WebView wv = (WebView) a.findViewById(R.id.web_view);
		assertEquals("http://m.tour-shop.example/ticket/orderSuccess/A20261218002", shadowOf(wv).getLastLoadedUrl());
		assertEquals("TOURAPK", wv.getSettings().getUserAgentString());

		WebViewClient c = shadowOf(wv).getWebViewClient();
		c.onPageStarted(wv, "http://m.tour-shop.example/ticket/orderSuccess/A20261218002", null);
		c.onPageFinished(wv, "http://m.tour-shop.example/ticket/orderSuccess/A20261218002");
		assertTrue(c.shouldOverrideUrlLoading(wv, "http://m.tour-shop.example/ticket/list"));
		assertEquals("http://m.tour-shop.example/ticket/list", shadowOf(wv).getLastLoadedUrl());
		c.shouldOverrideUrlLoading(wv, "tel:4008001234");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("tel:4008001234", view.getDataString());

		bridge("order", wv, "1_@_A20261218002");
		assertTrue(a.isFinishing());
	}

	/** the order form with the ticket extras the order page gets */
	static OrderActivity orderForm() throws Exception {
		row(list(1, "鼓浪屿"), 0).findViewById(R.id.ticket_order_layout).performClick();
		return start(OrderActivity.class, next().setClass(app(), OrderActivity.class));
	}

	static void fill(Activity a, String name, String phone, String idcard) {
		((EditText) a.findViewById(R.id.order_name_et)).setText(name);
		((EditText) a.findViewById(R.id.order_phone_et)).setText(phone);
		((EditText) a.findViewById(R.id.order_idcard_et)).setText(idcard);
	}

	// The form's notice shows the ticket's terms. A filled form (date, two tickets, name, phone,
	// id card) shows the order; the name and phone come back with "last input" on the next form.
	@Test
	public void orderFormValid() throws Exception {
		OrderActivity a = orderForm();
		a.findViewById(R.id.order_notice_btn).performClick();
		OrderTicketInfoActivity info = started(OrderTicketInfoActivity.class);
		assertEquals("预订后不可退改。", text(info, R.id.ticket_xieyi));
		info.findViewById(R.id.order_commissioner).performClick();
		assertEquals("tel:4008001234", next().getDataString());
		info.findViewById(R.id.ticket_close).performClick();
		assertTrue(info.isFinishing());

		assertEquals("90.0", text(a, R.id.order_total_money));
		a.findViewById(R.id.order_after_tomorrow_rb).performClick();
		a.findViewById(R.id.order_num_add_btn).performClick();
		assertEquals("180.0", text(a, R.id.order_total_money));
		fill(a, "张三", "13800138000", "35020319900101123X");
		a.findViewById(R.id.order_submit_btn).performClick();

		OrderDetailActivity d = started(OrderDetailActivity.class);
		String shown = text(d, R.id.order_detail_tv);
		for (String s : new String[] { "鼓浪屿成人票", "后天", "张三", "13800138000", "180.0" })
			assertTrue(shown, shown.contains(s));

		OrderActivity again = orderForm();
		again.findViewById(R.id.order_get_last_input).performClick();
		assertEquals("张三", text(again, R.id.order_name_et));
		assertEquals("13800138000", text(again, R.id.order_phone_et));
	}

	// A fractional price: the total for three tickets is to the cent, shown and sent.
	@Test
	public void orderFormTotalToTheCent() throws Exception {
		row(list(1, "鼓浪屿"), 0).findViewById(R.id.ticket_order_layout).performClick();
		OrderActivity a = start(OrderActivity.class, next().setClass(app(), OrderActivity.class).putExtra("sell_price", 19.9));
		a.findViewById(R.id.order_num_add_btn).performClick();
		a.findViewById(R.id.order_num_add_btn).performClick();
		assertEquals("59.7", text(a, R.id.order_total_money));
		a.findViewById(R.id.order_tomorrow_rb).performClick();
		fill(a, "张三", "13800138000", "35020319900101123X");
		a.findViewById(R.id.order_submit_btn).performClick();
		assertEquals(59.7, next().getDoubleExtra("totalMoney", 0), 0);
	}

	// A phone number that is not a mobile number is refused on the toast screen, which a tap closes.
	@Test
	public void orderFormBadPhone() throws Exception {
		OrderActivity a = orderForm();
		a.findViewById(R.id.order_tomorrow_rb).performClick();
		fill(a, "张三", "1380013", "35020319900101123X");
		a.findViewById(R.id.order_submit_btn).performClick();

		ToastActivity t = started(ToastActivity.class);
		assertEquals("手机号码格式错误", text(t, R.id.toast_layout_tv));
		t.findViewById(R.id.toast_layout).performClick();
		assertTrue(t.isFinishing());
	}
}
