/*
 * Central place for starting screens. Each show...Redirect method builds an explicit Intent for
 * one activity, copies identifying fields from a bean or from its arguments into string-keyed
 * extras, and passes it to start. start adds FLAG_ACTIVITY_NEW_TASK when the Context is not an
 * Activity. The keys written here are the contract with the receiving screens, so renaming a key
 * or changing a getter's type needs the matching read changed there. The class also offers Toast
 * shortcuts and a listener that finishes an activity.
 */
package com.obvetec.zby.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvetec.zby.bean.Item;
import com.obvetec.zby.bean.Line;
import com.obvetec.zby.bean.OrderDetail;
import com.obvetec.zby.bean.Scene;
import com.obvetec.zby.bean.SceneryAll;
import com.obvetec.zby.bean.Show;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.bean.ThemeTuiJian;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.ui.AboutusActivity;
import com.obvetec.zby.ui.BangdanActivity;
import com.obvetec.zby.ui.CityActivity;
import com.obvetec.zby.ui.CodeActivity;
import com.obvetec.zby.ui.CommentActivity;
import com.obvetec.zby.ui.ItemActivity;
import com.obvetec.zby.ui.ItemListActivity;
import com.obvetec.zby.ui.LineActivity;
import com.obvetec.zby.ui.LineDetailActivity;
import com.obvetec.zby.ui.LoginActivity;
import com.obvetec.zby.ui.MapActivity;
import com.obvetec.zby.ui.NearActivity;
import com.obvetec.zby.ui.OrderDetailActivity;
import com.obvetec.zby.ui.OrderSuccessWebActivity;
import com.obvetec.zby.ui.OrderTicketInfoActivity;
import com.obvetec.zby.ui.OrderWebActivity;
import com.obvetec.zby.ui.PhotoActivity;
import com.obvetec.zby.ui.RecommendActivity;
import com.obvetec.zby.ui.SceneActivity;
import com.obvetec.zby.ui.SceneTicketInfoActivity;
import com.obvetec.zby.ui.SearchActivity;
import com.obvetec.zby.ui.SearchListActivity;
import com.obvetec.zby.ui.SettingActivity;
import com.obvetec.zby.ui.ShowDetailActivity;
import com.obvetec.zby.ui.SuggestActivity;
import com.obvetec.zby.ui.TagListActivity;
import com.obvetec.zby.ui.TagNameListActivity;
import com.obvetec.zby.ui.TicketDetailListActivity;
import com.obvetec.zby.ui.ToastActivity;
import com.obvetec.zby.ui.WebViewActivity;

/**
 * 应用程序UI工具包：界面跳转与提示
 */
public class UIHelper {

	/**
	 * 景点详情
	 */
	public static void showSceneRedirect(Context context, Tag tag) {
		// SceneActivity is opened from three beans: Tag here, ThemeTuiJian and SceneryAll further
		// down. All three supply the same "id" and "title" keys.
		Intent intent = new Intent(context, SceneActivity.class);
		// As in every bean-based method here, a null argument throws NullPointerException before
		// any activity starts.
		intent.putExtra("id", tag.getId());
		intent.putExtra("title", tag.getTitle());
		start(context, intent);
	}

	/**
	 * 发现详情
	 */
	public static void showShowRedirect(Context context, Show show) {
		// The show's own id and title are sent under the same keys the scene screens use.
		Intent intent = new Intent(context, ShowDetailActivity.class);
		intent.putExtra("id", show.getId());
		intent.putExtra("title", show.getTitle());
		start(context, intent);
	}

	/**
	 * 景点评论
	 */
	public static void showCommentRedirect(Context context, Scene scene) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("id", scene.getId());
		// The scene's name, not a title field, fills "title"; every Scene-based method below does
		// the same.
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 景点亮点列表
	 */
	public static void showItemListRedirect(Context context, Item item) {
		Intent intent = new Intent(context, ItemListActivity.class);
		// Only the scene id is sent, under "sid"; the item's own id is left out, unlike
		// showItemRedirect and showMapRedirect.
		intent.putExtra("sid", item.getSid());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 亮点详情
	 */
	public static void showItemRedirect(Context context, Item item) {
		Intent intent = new Intent(context, ItemActivity.class);
		intent.putExtra("sid", item.getSid());
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 亮点地图
	 */
	public static void showMapRedirect(Context context, Item item) {
		// Sends the same three extras as showItemRedirect, so both screens receive the item's
		// scene id and its own id.
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("sid", item.getSid());
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 景点线路
	 */
	public static void showLineRedirect(Context context, Scene scene) {
		Intent intent = new Intent(context, LineActivity.class);
		// Sends the scene's id and name as "id" and "title", matching the comment and album
		// screens.
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 线路详情
	 */
	public static void showLineDetailRedirect(Context context, Line line) {
		Intent intent = new Intent(context, LineDetailActivity.class);
		// The line's id and title go under the generic keys, so the receiver reads them as "id"
		// and "title".
		intent.putExtra("id", line.getId());
		intent.putExtra("title", line.getTitle());
		start(context, intent);
	}

	/**
	 * 景点相册
	 */
	public static void showPhotoRedirect(Context context, Scene scene) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		// Adds "photo_num" on top of the id and title the other Scene-based screens receive.
		intent.putExtra("photo_num", scene.getPhotoNum());
		start(context, intent);
	}

	/**
	 * 收录景点的榜单
	 */
	public static void showBangdanSceneryRedirect(Context context, Scene scene) {
		// The scene id, not a list id, is sent; the receiving screen works from the scene.
		Intent intent = new Intent(context, BangdanActivity.class);
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 网页
	 */
	public static void showWebViewRedirect(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// url and title are passed exactly as given, with no check for blank values.
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		start(context, intent);
	}

	/**
	 * 标签下的景点
	 */
	public static void showTagRedirect(Context context, String title, int id) {
		Intent intent = new Intent(context, TagListActivity.class);
		// Unlike the bean-based methods, the caller supplies the id and title directly.
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		start(context, intent);
	}

	/**
	 * 标签名列表
	 */
	public static void showTagNameRedirect(Context context, String pinyin, String scene_tags) {
		Intent intent = new Intent(context, TagNameListActivity.class);
		// The pinyin argument is sent under the key "tname", so the receiver must read "tname".
		intent.putExtra("tname", pinyin);
		intent.putExtra("scene_tags", scene_tags);
		start(context, intent);
	}

	/**
	 * 附近
	 */
	public static void showNearRedirect(Context context) {
		Intent intent = new Intent(context, NearActivity.class);
		// These fixed screens get a literal title, not one taken from data.
		intent.putExtra("title", "附近");
		start(context, intent);
	}

	/**
	 * 推荐
	 */
	public static void showRecommendRedirect(Context context) {
		Intent intent = new Intent(context, RecommendActivity.class);
		intent.putExtra("title", "推荐");
		start(context, intent);
	}

	/**
	 * 选择城市
	 */
	public static void showCityRedirect(Context context) {
		Intent intent = new Intent(context, CityActivity.class);
		intent.putExtra("title", "选择城市");
		start(context, intent);
	}

	/**
	 * 搜索
	 */
	public static void showSearchRedirect(Context context) {
		// No extras are attached; the search screen takes nothing from the caller.
		start(context, new Intent(context, SearchActivity.class));
	}

	/**
	 * 搜索结果
	 */
	public static void showSearchListRedirect(Context context, String keyword) {
		Intent intent = new Intent(context, SearchListActivity.class);
		// The keyword is sent as the screen title and is the only extra.
		intent.putExtra("title", keyword);
		start(context, intent);
	}

	/**
	 * 设置
	 */
	public static void showSettingRedirect(Context context) {
		start(context, new Intent(context, SettingActivity.class));
	}

	/**
	 * 意见反馈
	 */
	public static void showSuggestRedirect(Context context) {
		start(context, new Intent(context, SuggestActivity.class));
	}

	/**
	 * 登录
	 */
	public static void showLoginRedirect(Context context) {
		start(context, new Intent(context, LoginActivity.class));
	}

	/**
	 * 二维码分享
	 */
	public static void showCodeRedirect(Context context) {
		start(context, new Intent(context, CodeActivity.class));
	}

	/**
	 * 关于我们
	 */
	public static void showAboutusRedirect(Context context) {
		start(context, new Intent(context, AboutusActivity.class));
	}

	/**
	 * 订单提示
	 */
	public static void showToastActivityRedirect(Context context, String tip) {
		Intent intent = new Intent(context, ToastActivity.class);
		// The tip text under "tip" is the only extra.
		intent.putExtra("tip", tip);
		start(context, intent);
	}

	/**
	 * 订单详情
	 */
	public static void showOrderDetailActivityRedirect(Context context, OrderDetail orderDetail) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// Six order fields are copied one by one, so any new field the detail screen needs must
		// get its own putExtra line here.
		intent.putExtra("id", orderDetail.getId());
		intent.putExtra("title", orderDetail.getTitle());
		intent.putExtra("name", orderDetail.getName());
		intent.putExtra("phone", orderDetail.getPhone());
		intent.putExtra("totalMoney", orderDetail.getTotalMoney());
		intent.putExtra("date", orderDetail.getDate());
		start(context, intent);
	}

	/**
	 * 订单中的门票说明
	 */
	public static void showOrderTicketInfoActivityRedirect(Context context, TicketDetail td) {
		Intent intent = new Intent(context, OrderTicketInfoActivity.class);
		// Only four ticket fields are sent, a subset of the nine that putTicket sends.
		intent.putExtra("title", td.getTitle());
		intent.putExtra("content", td.getContent());
		intent.putExtra("xieyi", td.getXieyi());
		intent.putExtra("kefu_tel", td.getKefu_tel());
		start(context, intent);
	}

	/**
	 * 门票详情
	 */
	public static void showSceneTicketInfoActivityRedirect(Context context, TicketDetail td) {
		Intent intent = new Intent(context, SceneTicketInfoActivity.class);
		// Shares putTicket with the order page, so both screens read the same nine keys.
		putTicket(intent, td);
		start(context, intent);
	}

	/**
	 * 下单网页；带上门票的全部信息，下单页（OrderWeb、Order）各取所需
	 */
	public static void showOrderWebActivityRedirect(Context context, TicketDetail td) {
		Intent intent = new Intent(context, OrderWebActivity.class);
		putTicket(intent, td);
		start(context, intent);
	}

	/**
	 * 支付成功网页
	 */
	public static void showOrderSuccessWebActivityRedirect(Context context, String ordernumber) {
		Intent intent = new Intent(context, OrderSuccessWebActivity.class);
		// The order number is the only extra.
		intent.putExtra("ordernumber", ordernumber);
		start(context, intent);
	}

	/**
	 * 景点门票列表
	 */
	public static void showTicketDetailListRedirect(Context context, TicketDetail td) {
		Intent intent = new Intent(context, TicketDetailListActivity.class);
		// Sends the ticket's scene id and scene name, not the ticket's own id and title.
		intent.putExtra("sid", td.getSid());
		intent.putExtra("title", td.getSname());
		start(context, intent);
	}

	/**
	 * 主题推荐的景点
	 */
	public static void showSceneActivityRedirect(Context context, ThemeTuiJian theme) {
		// Same keys as showSceneRedirect, filled from the theme's id and title.
		Intent intent = new Intent(context, SceneActivity.class);
		intent.putExtra("id", theme.getId());
		intent.putExtra("title", theme.getTitle());
		start(context, intent);
	}

	/**
	 * 全部景点中的景点
	 */
	public static void showSceneActivityRedirectFrom(Context context, SceneryAll sceneryAll) {
		// Same keys again, with the name of the SceneryAll entry used as the title.
		Intent intent = new Intent(context, SceneActivity.class);
		intent.putExtra("id", sceneryAll.getId());
		intent.putExtra("title", sceneryAll.getName());
		start(context, intent);
	}

	/**
	 * 弹出Toast消息
	 */
	public static void ToastMessage(Context cont, String msg) {
		// Uses the short duration; the overload below takes any Toast duration value.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 点击返回监听事件
	 */
	public static View.OnClickListener finish(final Activity activity) {
		// The listener keeps a reference to the given activity and finishes it no matter which
		// view was clicked.
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * Copies nine ticket fields under fixed keys; a field added here reaches both
	 * SceneTicketInfoActivity and OrderWebActivity.
	 */
	private static void putTicket(Intent intent, TicketDetail td) {
		intent.putExtra("id", td.getId());
		intent.putExtra("title", td.getTitle());
		intent.putExtra("price", td.getPrice());
		intent.putExtra("sell_price", td.getSell_price());
		intent.putExtra("before_day", td.getBefore_day());
		intent.putExtra("content", td.getContent());
		intent.putExtra("xieyi", td.getXieyi());
		intent.putExtra("day_or_hour", td.getDay_or_hour());
		intent.putExtra("kefu_tel", td.getKefu_tel());
	}

	private static void start(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// Context such as the application; an Activity context starts it in its own task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
