package com.obvetec.zby;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obvetec.zby.api.ApiClient;
import com.obvetec.zby.bean.AppLinkList;
import com.obvetec.zby.bean.BangdanDetailList;
import com.obvetec.zby.bean.BangdanList;
import com.obvetec.zby.bean.CityList;
import com.obvetec.zby.bean.Comment;
import com.obvetec.zby.bean.CommentList;
import com.obvetec.zby.bean.DiscoverBangdanList;
import com.obvetec.zby.bean.ItemList;
import com.obvetec.zby.bean.LineList;
import com.obvetec.zby.bean.MyCommentList;
import com.obvetec.zby.bean.MyList;
import com.obvetec.zby.bean.MySignList;
import com.obvetec.zby.bean.PhotoList;
import com.obvetec.zby.bean.Scene;
import com.obvetec.zby.bean.SceneDetail;
import com.obvetec.zby.bean.SceneTags;
import com.obvetec.zby.bean.SceneryAllList;
import com.obvetec.zby.bean.ShowDetail;
import com.obvetec.zby.bean.ShowList;
import com.obvetec.zby.bean.TagList;
import com.obvetec.zby.bean.ThemeTuiJianList;
import com.obvetec.zby.bean.TicketDetailList;
import com.obvetec.zby.bean.TicketList;
import com.obvetec.zby.bean.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 自定义的Application
 */
public class AppContext extends Application
{
	/**
	 * Page numbering starts at 1, not 0.
	 */
	public static final int PAGE=1;      //加载第一页
	/**
	 * Page size shared by paged list requests.
	 */
	public static final int PAGE_SIZE=20;	//每页面的数量
	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		// A null active network, as in airplane mode, counts as offline; connecting also counts as
		// connected, so a request may still fail right after this returns true.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * The pattern is the literal two characters slash and n, not a newline escape, so real line
	 * breaks are kept. A null input returns an empty string rather than null, so callers never
	 * need a null check.
	 */
	public String replaceBlank(String str) {  
        String dest = "";  
        if (str!=null) {  
            Pattern p = Pattern.compile("/n");  
            Matcher m = p.matcher(str);  
            dest = m.replaceAll("");  
        }  
        return dest;  
    }
	
	public void initLoginInfo() {

	}
	/**
	 * 判断缓存数据是否可读
	 */
	private boolean isReadDataCache(String cachefile) {
		return false;
	}

	/**
	 * Login state comes from User.parse2 on the given context; no network request is made here.
	 */
	public User checkLogin(Context context){
        return User.parse2(context);
    }

    /**
     * Never returns null: if the package lookup fails an empty PackageInfo is returned, whose
     * version fields hold default values.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if(info == null) info = new PackageInfo();
        return info;
    }

	/**
	 * 获取网络接口中的列表集合
	 * @param catalog
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	
	public BangdanList getBdList(int catalog,int pageIndex,boolean isRefresh,int city_id) throws AppException{
		// Each list and detail method below forwards to ApiClient with this Application as context
		// and rethrows AppException unchanged. The isRefresh flag is accepted but not passed on,
		// so every call goes to the network regardless of its value.
		try {
			BangdanList list=ApiClient.getBdList(this, catalog, pageIndex, city_id);
			return list;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * sid selects the scene whose lists are fetched; pageIndex starts at PAGE.
	 */
	public BangdanList getSceneBdList(int sid ,int pageIndex,boolean isRefresh) throws AppException{
		try {
			BangdanList list=ApiClient.getSceneBdList(this, sid, pageIndex);
			return list;
		} catch (AppException e) {
			throw e;
		}
	}
	
	/**
	 * old_new_id and user are passed straight through; user may carry login state the server uses
	 * for per-user fields.
	 */
	public ShowList getShowList(int catalog,int pageIndex,boolean isRefresh, int city_id, int old_new_id, User user) throws  AppException{
		try{
			ShowList list=ApiClient.getShowList(this, catalog, pageIndex, city_id, old_new_id, user);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取玩法列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 */
	public LineList getLineList(String curId, int pageIndex, boolean isRefresh, int city_id) throws AppException {
		try {
			LineList lineList = ApiClient.getLineList(this, curId, pageIndex, city_id);
			return lineList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * Same forwarding as getLineList, but keyed by scene id instead of a string id.
	 */
	public LineList getSceneLineList(int sid, int pageIndex, boolean isRefresh, int city_id) throws AppException {
		try {
			LineList lineList = ApiClient.getSceneLineList(this, sid, pageIndex, city_id);
			return lineList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 首页获取玩法列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 */

	public TagList getTagList(int curId, int pageIndex, boolean isRefresh, int city_id) throws AppException{
		try{
			TagList tagList = ApiClient.getTagList(this, curId, pageIndex, city_id);
			return tagList;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 直接获取tag列表，不分页
	 * @param city_id
	 * @return
	 * @throws AppException
	 */

	public SceneTags getTagsShowlist(int city_id) throws AppException{
		try{
			SceneTags tagList = ApiClient.getTagsShowlist(this, city_id);
			return tagList;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取标签名列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 */

	public TagList getTagNameList(String curId, int pageIndex, boolean isRefresh, String city_id) throws AppException{
		// Unlike getTagList, both the id and the city id are strings here.
		try{
			TagList tagList = ApiClient.getTagNameList(this, curId, pageIndex, city_id);
			return tagList;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取推荐列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param city_id
	 * @return
	 * @throws AppException
	 */

	public TagList getRecommendList(int curId, int pageIndex, boolean isRefresh, int city_id) throws AppException{
		try{
			TagList tagList = ApiClient.getRecommendList(this, curId, pageIndex, city_id);
			return tagList;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取附近的列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param latitude
	 * @param longitude
	 * @return
	 * @throws AppException
	 */

	public TagList getNearList(int curId, int pageIndex, boolean isRefresh, Double latitude, Double longitude) throws AppException{
		// Latitude and longitude are boxed Doubles and are forwarded as given, including null.
		try{
			TagList tagList = ApiClient.getNearList(this, curId, pageIndex, latitude, longitude);
			return tagList;
		}catch (AppException e){
			throw e;
		}
	}

	public Scene getScene(int curId, boolean isRefresh) throws AppException {
		try {
			Scene detail = ApiClient.getScene(this, curId);
			return detail;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取玩法详情
	 * @param curId
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public ShowDetail getShowDetail(int curId, boolean isRefresh, User user) throws AppException {
		try {

			Log.e("text","执行9");
			ShowDetail showDetail = ApiClient.getShowDetail(this, curId, user);
			return showDetail;
		} catch (AppException e) {
			throw e;
		}
	}

	public BangdanDetailList getBangdanDetail(int curId, boolean isRefresh, User user) throws AppException {
		try {
			BangdanDetailList bangdanDetailList = ApiClient.getBangdanDetail(this, curId, user);
			return bangdanDetailList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取地点详情
	 * @param curId
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public SceneDetail getSceneDetail(int curId, boolean isRefresh, User user) throws AppException {
		try {
			SceneDetail detail = ApiClient.getSceneDetail(this, curId, user);
			return detail;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取玩法图片列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @return
	 * @throws AppException
	 */

	public PhotoList getPhotoList(int curId, int pageIndex, boolean isRefresh) throws AppException {
		try {
			PhotoList photoList = ApiClient.getPhotoList(this, curId, pageIndex);
			return photoList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取玩法评论列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @return
	 * @throws AppException
	 */

	public CommentList getCommentList(int curId, int pageIndex, boolean isRefresh) throws AppException {
		try {
			CommentList commentList = ApiClient.getCommentList(this, curId, pageIndex);
			return commentList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取优惠券列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @return
	 * @throws AppException
	 */

	public TicketList getTicketList(int curId, int pageIndex, boolean isRefresh) throws AppException {
		try {
			TicketList ticketList = ApiClient.getTicketList(this, curId, pageIndex);
			return ticketList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取可选项目列表
	 * @param curId
	 * @param isRefresh
	 * @return
	 * @throws AppException
	 */

	public ItemList getItemList(int curId, boolean isRefresh) throws AppException {
		try {
			ItemList itemList = ApiClient.getItemList(this, curId);
			return itemList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取城市列表
	 * @param isRefresh
	 * @return
	 * @throws AppException
	 */

	public CityList getCityList(boolean isRefresh) throws AppException{
		try{
			CityList cityList = ApiClient.getCityList(this);
			return cityList;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取门票列表
	 */
	public TicketDetailList getTicketDetailList(int sid, int pageIndex, boolean isRefresh) throws AppException{
		try{
			TicketDetailList list = ApiClient.getTicketDetailList(this, sid, pageIndex);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取全部景点，按区域、价格、排序和分类筛选
	 */
	public SceneryAllList getSceneryAllList(int catalog, int pageIndex, boolean isRefresh, int area_id, int is_area, int price_id, int order_id, int all_class, int app_type) throws AppException{
		try{
			SceneryAllList list = ApiClient.getSceneryAllList(this, catalog, pageIndex, area_id, is_area, price_id, order_id, all_class, app_type);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取发现和榜单列表
	 */
	public DiscoverBangdanList getDiscoverBangdanList(int catalog, int pageIndex, boolean isRefresh, int city_id) throws AppException{
		try{
			DiscoverBangdanList list = ApiClient.getDiscoverBangdanList(this, catalog, pageIndex, city_id);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取主题推荐列表
	 */
	public ThemeTuiJianList getThemeTuiJianList(int catalog, int pageIndex, boolean isRefresh, int is_theme, int app_type) throws AppException{
		try{
			ThemeTuiJianList list = ApiClient.getThemeTuiJianList(this, catalog, pageIndex, is_theme, app_type);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取景点的发现列表
	 */
	public ShowList getSceneShowList(int sid, int pageIndex, boolean isRefresh, User user) throws AppException{
		try{
			ShowList list = ApiClient.getSceneShowList(this, sid, pageIndex, user);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取应用推荐列表
	 */
	public AppLinkList getAppLinkList(int pageIndex, boolean isRefresh) throws AppException{
		try{
			AppLinkList list = ApiClient.getAppLinkList(this, pageIndex);
			return list;
		}catch (AppException e){
			throw e;
		}
	}

	/**
	 * 获取微信支付参数
	 */
	public JSONObject getWxParams(String url) throws AppException{
		try{
			JSONObject obj = ApiClient.getWxParams(this, url);
			return obj;
		}catch (AppException e){
			throw e;
		}
	}

    /**
     * 获取搜索列表
     * @param title
     * @param pageIndex
     * @param isRefresh
     * @param cityId
     * @return
     * @throws AppException
     */

    public TagList getSearchList(String title, int pageIndex, boolean isRefresh, int cityId) throws AppException{
        try{
            TagList searchList = ApiClient.getSearchList(this, title, pageIndex, cityId);
            return searchList;
        }catch (AppException e){
            throw e;
        }
    }

	/**
	 * 用户登录验证
	 * @param email
	 * @param pwd
	 * @return
	 * @throws AppException
	 */

	public User loginVerify(String email, String pwd) throws AppException {
		try {
			return ApiClient.login(this, email, pwd);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 三方登陆认证 QQ
	 * @param param
	 * @return
	 * @throws AppException
	 */
	public User thirdQQLogin(JSONObject param) throws AppException {
		// QQ login takes the third-party response object whole and needs no context.
		Log.v("qqlogin", "QQ登入中");

		try {
			return ApiClient.qqlogin(param);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 三方登陆认证 微博
	 * @param jsonText
	 * @param token
	 * @return
	 * @throws AppException
	 */

	public User thirdWeiboLogin(String jsonText, String token) throws AppException {
		// Weibo login passes the third-party user JSON and access token straight to ApiClient.
		try {
			User theUser = ApiClient.weibologin(jsonText, token);
			return theUser;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 用户点赞取消点赞玩法
	 * @param user
	 * @param sc_id
	 * @param is_like
	 * @return
	 * @throws AppException
	 */

	public JSONObject userLike(User user, int sc_id, int is_like) throws AppException {
		// is_like selects like or unlike; the server reply is returned as raw JSON for the caller
		// to inspect.
		try {
			JSONObject result = ApiClient.userLike(user,sc_id, is_like);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 评论点赞-取消点赞
	 * @param user
	 * @param comment
	 * @return
	 * @throws AppException
	 */

	public JSONObject commentLike(User user, Comment comment) throws AppException {
		try {
			JSONObject result = ApiClient.commentLike(user, comment);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 用户签到
	 * @param user
	 * @param scene
	 * @param userLatitude
	 * @param userLongitude
	 * @return
	 * @throws AppException
	 */

	public JSONObject userSignIn(User user, Scene scene, Double userLatitude, Double userLongitude) throws AppException {
		try {
			// Sign-in sends the user's current position along with the scene, so the server can
			// judge distance.
			JSONObject result = ApiClient.userSignIn(user,scene,userLatitude, userLongitude);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 用户收藏/取消收藏玩法
	 * @param user
	 * @param lineId
	 * @param is_favorite
	 * @return
	 * @throws AppException
	 */

	public JSONObject userFavorite(User user, int lineId, int is_favorite) throws AppException {
		try {
			// is_favorite selects add or remove; the same pattern holds for userFavoriteShow and
			// userFavoriteBd.
			JSONObject result = ApiClient.userFavorite(user,lineId, is_favorite);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

    public JSONObject userFavoriteShow(User user, int showId, int is_favorite) throws  AppException{
        try {
            JSONObject result = ApiClient.userFavoriteShow(user, showId, is_favorite);
            return result;
        } catch (AppException e) {
            throw e;
        }
    }

	/**
	 * 用户收藏/取消收藏地点集
	 * @param user
	 * @param listId
	 * @param is_favorite
	 * @return
	 * @throws AppException
	 */

	public JSONObject userFavoriteBd(User user, int listId, int is_favorite) throws AppException {
		try {
			JSONObject result = ApiClient.userFavoriteBd(user, listId, is_favorite);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 用户评论
	 * @param user
	 * @param sid
	 * @param message
	 * @return
	 * @throws AppException
	 */

	public JSONObject userSceneComment(User user, int sid, String message) throws AppException {
		try {
			JSONObject result = ApiClient.userSceneComment(user,sid, message);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 提交用户建议
	 * @param suggest
	 * @return
	 * @throws AppException
	 */

	public JSONObject userSuggest(String suggest) throws AppException {
		try {
			// Suggestions are sent without a user, so they are anonymous from this side.
			JSONObject result = ApiClient.userSuggest(suggest);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 获取个人页面的消息列表
	 * @param curId
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public MyList getMyList(String curId, int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			MyList msgList = ApiClient.getMyList(this, curId, pageIndex, user);
			return msgList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 从后台获取我的签到列表
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public MySignList getMySignList(int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			MySignList result = ApiClient.getMySignList(this, pageIndex, user);
			return result;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 从后台获取收藏列表
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public LineList getMyFavoriteList(int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			LineList myFavoriteList = ApiClient.getMyFavoriteList(this, pageIndex, user);
			return myFavoriteList;
		} catch (AppException e) {
			throw e;
		}
	}

	public ShowList getMyShow(String curId, int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			ShowList myShowList = ApiClient.getMyShow(this, curId, pageIndex, user);
			return myShowList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 从接口获取我的清单列表
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public BangdanList getMyBd(int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			BangdanList myBdList = ApiClient.getMyBd(this, pageIndex, user);
			return myBdList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 从接口获取我的评论列表
	 * @param pageIndex
	 * @param isRefresh
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public MyCommentList getMyComment(int pageIndex, boolean isRefresh, User user) throws AppException {
		try {
			MyCommentList myCommentList = ApiClient.getMyComment(this, pageIndex, user);
			return myCommentList;
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 删除我的签到
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public JSONObject deleteMySign(int id, User user) throws AppException {
		try {
			// Each delete call returns the server's JSON reply; success must be read from that
			// object.
			return ApiClient.deleteSign(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 删除我的收藏
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public JSONObject deleteMyFavorite(int id, User user) throws  AppException{
		try {
			return ApiClient.deleteFavorite(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 删除我的喜欢
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */

	public JSONObject deleteMyLike(int id, User user) throws AppException{
		try {
			return ApiClient.deleteLike(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 删除我的评论
	 * @param id
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public JSONObject deleteMyComment(int id, User user) throws AppException {
		try {
			return ApiClient.deleteMyComment(this, id, user);
		} catch (AppException e) {
			throw e;
		}
	}

	/**
	 * 从手机读取本地搜索历史
	 * @return
	 */

	public JSONArray getSearchList() {
		// Reads the same "SEARCH" history that saveSearch and deleteSearch write.
		return ApiClient.searchList(this);
	}
	
	/**
	 * 保存一个查询记录到手机里
	 * @param keywords
	 */
	public void saveSearch(String keywords){
		// Search history lives in the private preferences file "XIALV" under key "SEARCH" as a
		// JSON array string; saveSearch, deleteSearch and the reader in ApiClient must agree on
		// both names.
		SharedPreferences sp = getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		String json = sp.getString("SEARCH", "[]");
		try {
			JSONArray ja=new JSONArray(json);
			JSONArray ja_tmp=new JSONArray();
			//去重，当前搜索关键字追加到末尾
			for(int i=0;i<ja.length();i++){
				// equals compares the stored element with the keyword, so matching is exact and
				// case-sensitive; a null keyword matches nothing and is still appended.
				if(!ja.get(i).equals(keywords)){
					ja_tmp.put(ja.get(i));
				}
			}
			ja_tmp.put(keywords);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("SEARCH", ja_tmp.toString());
			// commit writes synchronously and blocks the calling thread until the preference file
			// is written.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();}
	}
	/**
	 * 从手机删除一个查询记录
	 * @param keywords
	 */
	public void deleteSearch(String keywords) {
		SharedPreferences sp = getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		String json = sp.getString("SEARCH", "[]");
		try {
			JSONArray ja = new JSONArray(json);
			JSONArray ja_tmp=new JSONArray();
			// Removes every element equal to the keyword; if none matches, the same list is
			// written back unchanged.
			for(int i=0;i<ja.length();i++){
				if(!ja.get(i).equals(keywords)){
					ja_tmp.put(ja.get(i));
				}
			}
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("SEARCH", ja_tmp.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
