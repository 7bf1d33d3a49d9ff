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

/**
 * 应用程序UI工具包：界面跳转与提示
 */
public class UIHelper {

	/**
	 * 景点详情
	 */
	public static void showSceneRedirect(Context context, Tag tag) {
		Intent intent = intent(context, "SceneActivity");
		intent.putExtra("id", tag.getId());
		intent.putExtra("title", tag.getTitle());
		start(context, intent);
	}

	/**
	 * 发现详情
	 */
	public static void showShowRedirect(Context context, Show show) {
		Intent intent = intent(context, "ShowDetailActivity");
		intent.putExtra("id", show.getId());
		intent.putExtra("title", show.getTitle());
		start(context, intent);
	}

	/**
	 * 景点评论
	 */
	public static void showCommentRedirect(Context context, Scene scene) {
		Intent intent = intent(context, "CommentActivity");
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 景点亮点列表
	 */
	public static void showItemListRedirect(Context context, Item item) {
		Intent intent = intent(context, "ItemListActivity");
		intent.putExtra("sid", item.getSid());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 亮点详情
	 */
	public static void showItemRedirect(Context context, Item item) {
		Intent intent = intent(context, "ItemActivity");
		intent.putExtra("sid", item.getSid());
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 亮点地图
	 */
	public static void showMapRedirect(Context context, Item item) {
		Intent intent = intent(context, "MapActivity");
		intent.putExtra("sid", item.getSid());
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getName());
		start(context, intent);
	}

	/**
	 * 景点线路
	 */
	public static void showLineRedirect(Context context, Scene scene) {
		Intent intent = intent(context, "LineActivity");
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 线路详情
	 */
	public static void showLineDetailRedirect(Context context, Line line) {
		Intent intent = intent(context, "LineDetailActivity");
		intent.putExtra("id", line.getId());
		intent.putExtra("title", line.getTitle());
		start(context, intent);
	}

	/**
	 * 景点相册
	 */
	public static void showPhotoRedirect(Context context, Scene scene) {
		Intent intent = intent(context, "PhotoActivity");
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		intent.putExtra("photo_num", scene.getPhotoNum());
		start(context, intent);
	}

	/**
	 * 收录景点的榜单
	 */
	public static void showBangdanSceneryRedirect(Context context, Scene scene) {
		Intent intent = intent(context, "BangdanActivity");
		intent.putExtra("id", scene.getId());
		intent.putExtra("title", scene.getName());
		start(context, intent);
	}

	/**
	 * 网页
	 */
	public static void showWebViewRedirect(Context context, String url, String title) {
		Intent intent = intent(context, "WebViewActivity");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		start(context, intent);
	}

	/**
	 * 标签下的景点
	 */
	public static void showTagRedirect(Context context, String title, int id) {
		Intent intent = intent(context, "TagListActivity");
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		start(context, intent);
	}

	/**
	 * 标签名列表
	 */
	public static void showTagNameRedirect(Context context, String pinyin, String scene_tags) {
		Intent intent = intent(context, "TagNameListActivity");
		intent.putExtra("tname", pinyin);
		intent.putExtra("scene_tags", scene_tags);
		start(context, intent);
	}

	/**
	 * 附近
	 */
	public static void showNearRedirect(Context context) {
		Intent intent = intent(context, "NearActivity");
		intent.putExtra("title", "附近");
		start(context, intent);
	}

	/**
	 * 推荐
	 */
	public static void showRecommendRedirect(Context context) {
		Intent intent = intent(context, "RecommendActivity");
		intent.putExtra("title", "推荐");
		start(context, intent);
	}

	/**
	 * 选择城市
	 */
	public static void showCityRedirect(Context context) {
		Intent intent = intent(context, "CityActivity");
		intent.putExtra("title", "选择城市");
		start(context, intent);
	}

	/**
	 * 搜索
	 */
	public static void showSearchRedirect(Context context) {
		start(context, intent(context, "SearchActivity"));
	}

	/**
	 * 搜索结果
	 */
	public static void showSearchListRedirect(Context context, String keyword) {
		Intent intent = intent(context, "SearchListActivity");
		intent.putExtra("title", keyword);
		start(context, intent);
	}

	/**
	 * 设置
	 */
	public static void showSettingRedirect(Context context) {
		start(context, intent(context, "SettingActivity"));
	}

	/**
	 * 意见反馈
	 */
	public static void showSuggestRedirect(Context context) {
		start(context, intent(context, "SuggestActivity"));
	}

	/**
	 * 登录
	 */
	public static void showLoginRedirect(Context context) {
		start(context, intent(context, "LoginActivity"));
	}

	/**
	 * 二维码分享
	 */
	public static void showCodeRedirect(Context context) {
		start(context, intent(context, "CodeActivity"));
	}

	/**
	 * 关于我们
	 */
	public static void showAboutusRedirect(Context context) {
		start(context, intent(context, "AboutusActivity"));
	}

	/**
	 * 订单提示
	 */
	public static void showToastActivityRedirect(Context context, String tip) {
		Intent intent = intent(context, "ToastActivity");
		intent.putExtra("tip", tip);
		start(context, intent);
	}

	/**
	 * 订单详情
	 */
	public static void showOrderDetailActivityRedirect(Context context, OrderDetail orderDetail) {
		Intent intent = intent(context, "OrderDetailActivity");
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
		Intent intent = intent(context, "OrderTicketInfoActivity");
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
		Intent intent = intent(context, "SceneTicketInfoActivity");
		putTicket(intent, td);
		start(context, intent);
	}

	/**
	 * 下单网页；带上门票的全部信息，下单页（OrderWeb、Order）各取所需
	 */
	public static void showOrderWebActivityRedirect(Context context, TicketDetail td) {
		Intent intent = intent(context, "OrderWebActivity");
		putTicket(intent, td);
		start(context, intent);
	}

	/**
	 * 支付成功网页
	 */
	public static void showOrderSuccessWebActivityRedirect(Context context, String ordernumber) {
		Intent intent = intent(context, "OrderSuccessWebActivity");
		intent.putExtra("ordernumber", ordernumber);
		start(context, intent);
	}

	/**
	 * 景点门票列表
	 */
	public static void showTicketDetailListRedirect(Context context, TicketDetail td) {
		Intent intent = intent(context, "TicketDetailListActivity");
		intent.putExtra("sid", td.getSid());
		intent.putExtra("title", td.getSname());
		start(context, intent);
	}

	/**
	 * 主题推荐的景点
	 */
	public static void showSceneActivityRedirect(Context context, ThemeTuiJian theme) {
		Intent intent = intent(context, "SceneActivity");
		intent.putExtra("id", theme.getId());
		intent.putExtra("title", theme.getTitle());
		start(context, intent);
	}

	/**
	 * 全部景点中的景点
	 */
	public static void showSceneActivityRedirectFrom(Context context, SceneryAll sceneryAll) {
		Intent intent = intent(context, "SceneActivity");
		intent.putExtra("id", sceneryAll.getId());
		intent.putExtra("title", sceneryAll.getName());
		start(context, intent);
	}

	/**
	 * 弹出Toast消息
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 点击返回监听事件
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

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

	// screens are named, so a screen not yet in the build does not keep this class out of it
	private static Intent intent(Context context, String screen) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.obvetec.zby.ui." + screen);
		return intent;
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
