/*
 * Wraps the travel server's HTTP API as static methods. Most public methods build a query URL from
 * their arguments, often adding the signed-in user's query text from User.getUrl_user_info. They
 * fetch that URL with http_get2 and pass the response stream to a bean's static parse method or to
 * the lenient local parse. http_get2 and getNetBitmap make up to RETRY_TIME attempts, each on a
 * new HttpClient from getHttpClient, pausing one second after a failed attempt and releasing the
 * connection every time. Inside the endpoint methods, an AppException is rethrown unchanged and
 * any other exception is wrapped by AppException.network. login is the one call that POSTs, and
 * searchList reads saved data from SharedPreferences instead of the network.
 */
package com.obvetec.zby.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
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
import com.obvetec.zby.common.HttpRequest;
import com.obvetec.zby.common.MD5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络API接口客户端
 *
 */
public class ApiClient {
	
	/**
	 * Charset name used both as the client's content charset in getHttpClient and as the declared
	 * charset of the login POST body.
	 */
	public final static String UTF_8 = "UTF-8";
	public final static String DESC = "descend";
	public final static String ASC = "ascend";
	/**
	 * Counts total attempts, not extra retries: a request is sent at most three times, with a
	 * one-second pause after each of the first two failures.
	 */
	private final static int RETRY_TIME = 3;
	/**
	 * Connect timeout in milliseconds, set on the connection manager of each new client.
	 */
	private final static int TIMEOUT_CONNECTION = 2000;
	/**
	 * Read timeout in milliseconds, set on the connection manager and again on every GetMethod and
	 * PostMethod built here.
	 */
	private final static int TIMEOUT_SOCKET = 2000;
	
	
	private User user_info;
	
	/**
	 * Fetches through HttpRequest.get, with no retry loop. The returned text is turned into bytes
	 * in the platform default charset and wrapped in an in-memory stream, so it fits the same
	 * parse methods as http_get2's output.
	 */
	private static InputStream http_get(String url) {
		String result = HttpRequest.get(url);
		InputStream inputStream = new ByteArrayInputStream(result.getBytes());
		return inputStream;
	}
	
	/**
	 * get请求URL
	 * @param url
	 * @throws AppException 
	 */
	private static InputStream http_get2(String url) throws AppException {
		// Holds the response text once a 200 reply has been read, and is what the returned stream
		// is built from.
		String body = "";
		
		GetMethod httpGet = null;
		// Number of failed attempts so far. Both catch blocks and the loop condition compare it
		// with RETRY_TIME.
		int time = 0;
		do{
			try{
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url);
				int statusCode = httpClient.executeMethod(httpGet);
				// Any status other than 200 is raised as AppException.http with the code, and the
				// finally block still releases the connection.
				if(statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				// The whole body is copied into a String before finally releases the connection,
				// so the stream returned at the end does not depend on the connection.
				body = httpGet.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				// Retry trace: the first failure sets time to 1, sleeps a second and continues,
				// and the loop test 1 < 3 starts a second attempt. A third failure sets time to 3,
				// skips the sleep and throws AppException.http wrapping the cause.
				time++;
				if(time < RETRY_TIME){
					try {
						// An InterruptedException during the pause is ignored, so an interrupt
						// only cuts the wait short before the next attempt.
						Thread.sleep(1000);
					} catch (InterruptedException e1) { }
					continue;
				}
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				// Counts toward the same limit as the HttpException branch, but the final failure
				// is reported through AppException.network instead.
				time++;
				if(time < RETRY_TIME){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) { }
					continue;
				}
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// Runs after every attempt, including the ones that continue, so each connection
				// is released before the next attempt opens one.
				httpGet.releaseConnection();
			}
		}while(time < RETRY_TIME);
		
		
		// The loop is left only by break after a successful read or by a throw, so at this point
		// body holds the server's reply.
		InputStream inputStream = new ByteArrayInputStream(body.getBytes());
		return inputStream;
	}
	
	/**
	 * 公用的get请求，获取返回的HttpGet对象
	 * @return
	 */
	private static GetMethod getHttpGet(String url){
		// Builds the GET used by http_get2: read timeout, plus a fixed Host header and a
		// Keep-Alive header. getNetBitmap uses the three-argument overload instead.
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.oschina.net");
		httpGet.setRequestHeader("Connection","Keep-Alive");
		return httpGet;
	}
	
	//bang_dan page
	public static BangdanList getBdList(AppContext appContext,int catalog, int pageIndex,int city_id) throws AppException {
		// Query values are joined by plain string concatenation; ints need no escaping. Like most
		// fetchers below, this parses http_get2's stream with the bean's parse method. An
		// AppException is passed through as it is, and any other failure, such as a parse error,
		// is wrapped by AppException.network.
		String urlString = "http://ios.travelguide.example/index2.php?a=sList2&page="+pageIndex+"&city_id="+city_id+"&type="+catalog;
		Log.e("error",urlString);
		// This empty list is either replaced by parse's result or left behind when an exception is
		// thrown, so callers never receive it.
		BangdanList bdList = new BangdanList();
		try {
			bdList = BangdanList.parse(http_get2(urlString));
	        return bdList;  
	    } catch (Exception e) {
	    	if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
	    }
	}
	
	
	//景点 榜单列表
	public static BangdanList getSceneBdList(AppContext appContext,int sid, int pageIndex) throws AppException {
		String urlString = "http://ios.travelguide.example/index2.php?a=sceneList&page="+pageIndex+"&sid="+sid;
		Log.e("error",urlString);
		BangdanList bdList = new BangdanList();
		try {
			bdList = BangdanList.parse(http_get2(urlString));
	        return bdList;  
	    } catch (Exception e) {
	    	if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
	    }
	}
	
	
	//发现 list
	public static ShowList getShowList(AppContext appContext,int catalog, int pageIndex,int city_id,int old_new_id,User user) throws AppException {
		String exist = "";
		// Example: catalog 2 gives ...&city_id=5&is_second_login=0&<user query>, while catalog 1
		// leaves the parameter out.
		if(catalog != 1){		//catalog不为1时追加 is_second_login 参数
			exist = "&is_second_login=0";
		}
		// The user's query text is appended after a literal '&', so whatever getUrl_user_info
		// returns becomes the tail of the query string. A null user fails here, before any request
		// is made.
		String urlString = "http://ios.travelguide.example/index2.php?a=showList&page="+pageIndex+"&new_id="+old_new_id+"&city_id="+city_id+exist+"&"+user.getUrl_user_info();
		Log.e("error",urlString);
		ShowList showList = new ShowList();
		try {
			showList = ShowList.parse(http_get2(urlString));
	        return showList;  
	    } catch (Exception e) {
	    	if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
	    }
	}
	
	
	
	//推荐 线路page
	public static LineList getLineList(AppContext appContext,String curId, int pageIndex,int city_id) throws AppException {
		// Only the tag value goes through Uri.encode, so a tag holding Chinese text or an '&' is
		// sent percent-encoded and does not split the query.
		String urlString = "http://ios.travelguide.example/index2.php?a=item&page="+pageIndex+"&city_id="+city_id+"&tag="+Uri.encode(curId);
		LineList tList = null;
		try{
			tList = LineList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	//（推荐-景点）下的所有 线路
	public static LineList getSceneLineList(AppContext appContext,int curId, int pageIndex,int city_id) throws AppException {
		// curId is sent as sid, together with the page and the city id.
		String urlString = "http://ios.travelguide.example/index2.php?a=lineList&sid="+curId+"&page="+pageIndex+"&city_id="+city_id;
		LineList tList = null;
		try{
			tList = LineList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//线路tag
	public static TagList getTagList(AppContext appContext,int curId, int pageIndex,int city_id) throws AppException {
		// curId is sent as tid, followed by the city id and the page.
		String urlString = "http://ios.travelguide.example/index2.php?a=tag&tid="+curId+"&city_id="+city_id+"&page="+pageIndex;
		TagList tList = null;
		try{
			tList = TagList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//景点tag
		public static SceneTags getTagsShowlist(AppContext appContext,int city_id) throws AppException {
			// Single unpaged request. The city id is the only parameter.
			String urlString = "http://ios.travelguide.example/index2.php?a=sceneTag&city_id="+city_id;
			SceneTags st = null;
			try{
				st = SceneTags.parse(http_get2(urlString));
				return st;
			} catch (Exception e){
				if(e instanceof AppException)
		    		throw (AppException)e;
				throw AppException.network(e);
			}
		}
	
	//tag_name
	public static TagList getTagNameList(AppContext appContext,String curId, int pageIndex,String city_pinyin) throws AppException {
		// tname is percent-encoded, while city_pinyin is inserted as given. Unlike most fetchers,
		// this one identifies the city by pinyin rather than by numeric id.
		String urlString = "http://ios.travelguide.example/index2.php?a=tagName&tname="+Uri.encode(curId)+"&city_pinyin="+city_pinyin+"&page="+pageIndex;
		Log.v("url",urlString);
		TagList tList = null;
		try{
			tList = TagList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//推荐
	public static TagList getRecommendList(AppContext appContext,int curId, int pageIndex,int city_id) throws AppException {
		// curId is sent as the type parameter, alongside city and page.
		String urlString = "http://ios.travelguide.example/index2.php?a=recommend&city_id="+city_id+"&page="+pageIndex+"&type="+curId;
		TagList tList = null;
		try{
			tList = TagList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	//附近
	public static TagList getNearList(AppContext appContext,int catalog,int pageIndex,Double latitude,Double longitude) throws AppException {
		// Coordinates are joined through Double's string form: 30.25 and 120.1 give
		// latitude=30.25&longitude=120.1. A null Double prints as the text null. catalog is not
		// sent.
		String urlString = "http://ios.travelguide.example/index2.php?a=near&latitude="+latitude+"&longitude="+longitude+"&page="+pageIndex;
		TagList tList = null;
		try{
			tList = TagList.parse(http_get2(urlString));
			return tList;
		} catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//获取Scene 
	public static Scene getScene(AppContext appContext,int id )throws AppException  {
		// Unlike the detail calls that take a User argument, this rebuilds the user from
		// appContext with User.parse2 before building the URL.
		User user = User.parse2(appContext);
		String urlString = "http://ios.travelguide.example/index2.php?a=sceneDetail&sid="+id+"&"+user.getUrl_user_info();
		Log.e("url",urlString);
		Scene scene = null;
		try {
			scene = Scene.parse(http_get2(urlString));
			return scene;
		} catch (Exception e) {
	        if(e instanceof AppException) {
	            throw (AppException)e;
	        }
	        throw AppException.network(e);
	    }
	}
	
	//getPhotoList
	public static PhotoList getPhotoList(AppContext appContext,int id,int pageIndex) throws AppException  {
		// Fetches one page of photos for the scene id.
		String urlString = "http://ios.travelguide.example/index2.php?a=photoList&sid="+id+"&page="+pageIndex;
		PhotoList photoList = new PhotoList();
		try {
			photoList = PhotoList.parse(http_get2(urlString));
			return photoList;
		} catch (Exception e) {
	        if(e instanceof AppException) {
	            throw (AppException)e;
	        }
	        throw AppException.network(e);
	    }
	}
	
	//getCommentList
		public static CommentList getCommentList(AppContext appContext,int id,int pageIndex) throws AppException  {
			// Fetches one page of comments for the scene id. The URL is logged at error level, as
			// several fetchers do.
			String urlString = "http://ios.travelguide.example/index2.php?a=commentList&sid="+id+"&page="+pageIndex;
			Log.e("url",urlString);
			CommentList commentList = null;
			try {
				commentList = CommentList.parse(http_get2(urlString));
				return commentList;
			} catch (Exception e) {
		        if(e instanceof AppException) {
		            throw (AppException)e;
		        }
		        throw AppException.network(e);
		    }
		}
		
	// ShowDetail
	public static ShowDetail getShowDetail(AppContext appContext,int id,User user)throws AppException  {
			// The show, list and scenery detail calls below all send the id plus the user's query
			// text. Only the action name and the bean that parses the reply differ.
			String urlString = "http://ios.travelguide.example/index2.php?a=showdetail&id="+id+"&"+user.getUrl_user_info();
			Log.e("url",urlString);
			ShowDetail showDetail = null;
			try {
				showDetail = ShowDetail.parse(http_get2(urlString));
				return showDetail;
			} catch (Exception e) {
		        if(e instanceof AppException) {
		            throw (AppException)e;
		        }
		        throw AppException.network(e);
		    }
		}		
	
	// BangdanDetail
		public static BangdanDetailList getBangdanDetail(AppContext appContext,int id,User user)throws AppException  {
			// Fetches list details by id. The result is parsed by BangdanDetailList rather than a
			// single object.
			String urlString = "http://ios.travelguide.example/index2.php?a=bangdandetail&id="+id+"&"+user.getUrl_user_info();
			Log.e("url",urlString);
			BangdanDetailList bangdanDetailList = null;
			try {
				bangdanDetailList = BangdanDetailList.parse(http_get2(urlString));
				return bangdanDetailList;
			} catch (Exception e) {
		        if(e instanceof AppException) {
		            throw (AppException)e;
		        }
		        throw AppException.network(e);
		    }
		}		
		
		
		
		
	//SceneDetail
	public static SceneDetail getSceneDetail(AppContext appContext,int id,User user)throws AppException  {
			// Uses the scenerydetail action, which differs from getScene's sceneDetail action.
			String urlString = "http://ios.travelguide.example/index2.php?a=scenerydetail&id="+id+"&"+user.getUrl_user_info();
			Log.e("url",urlString);
			SceneDetail sceneDetail = null;
			try {
				sceneDetail = SceneDetail.parse(http_get2(urlString));
				return sceneDetail;
			} catch (Exception e) {
		        if(e instanceof AppException) {
		            throw (AppException)e;
		        }
		        throw AppException.network(e);
		    }
		}
	
	/**
	 * 获取网络图片
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		// Uses the same three-attempt loop as http_get2, but decodes the image straight from the
		// response stream. BitmapFactory.decodeStream returns null for data it cannot decode, and
		// that null is returned without a retry.
		Bitmap bitmap = null;
		GetMethod httpGet = null;
		int time = 0;
		do{
			try {
				HttpClient httpClient = getHttpClient();
				// Passes null for both cookie and user agent to the three-argument getHttpGet.
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				// The stream belongs to the open connection, so decoding and closing must finish
				// inside the try, before finally releases it.
				InputStream inStream = httpGet.getResponseBodyAsStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				break;
			} catch (HttpException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) { }
					continue;
				}
				e.printStackTrace();
				// Final HTTP protocol failure after the third attempt. A transport failure takes
				// the IOException branch instead.
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) { }
					continue;
				}
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				httpGet.releaseConnection();
			}
		}while(time < RETRY_TIME);
		// Reached only through break after a 200 reply, because continue runs only while time is
		// below RETRY_TIME.
		return bitmap;
	}
	
	
	/**
	 * A new client is built for every request, so no client-level state, such as received cookies,
	 * carries over from one call to the next. The cookie policy and timeouts therefore have to be
	 * set again each time.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间 
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}
	
	/**
	 * 公用的get请求，获取返回的HttpGet对象
	 * @return
	 */
	private static GetMethod getHttpGet(String url,String cookie,String userAgent){
		// Same setup as the one-argument getHttpGet, plus Cookie and User-Agent headers taken from
		// the arguments.
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.oschina.net");
		httpGet.setRequestHeader("Connection","Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}
	
	/**
	 * 获取HttpPost对象
	 * @param url
	 * @param cookie
	 * @param userAgent
	 * @return
	 */
	private static PostMethod getHttpPost(String url,String cookie,String userAgent){
		// Builds the POST used only by login, with the same timeout and header setup as the GET
		// builders.
		PostMethod httpPost = new PostMethod(url);
		// 设置 读数据超时时间
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "www.oschina.net");
		httpPost.setRequestHeader("Connection","Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		return httpPost;
	}

	/**
	 * Appends every map entry as &name=value and then folds the first "?&" into "?". Values are
	 * added through String.valueOf without encoding, in the map's iteration order.
	 */
	private static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');

		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
		}

		return url.toString().replace("?&", "?");
	}

	//获取ticket
	public static TicketList getTicketList(AppContext appContext,int curId, int pageIndex) throws AppException{
		// Ticket list for a scene id, one page at a time.
		String urlString = "http://ios.travelguide.example/index2.php?a=ticket&sid="+curId+"&page="+pageIndex;
		TicketList ticketList = null;
		try{
			ticketList = TicketList.parse(http_get2(urlString));
			return ticketList;
		}catch (Exception e){
			if(e instanceof AppException)
	    		throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//获取ticket详细
		public static ItemList getItemList(AppContext appContext,int curId) throws AppException{
			// app=android is fixed. Only the scene id varies, and there is no paging.
			String urlString = "http://ios.travelguide.example/index2.php?a=sceneItemList&sid="+curId+"&app="+"android";
			ItemList itemList = null;
			try{
				itemList = ItemList.parse(http_get2(urlString));
				return itemList;
			}catch (Exception e){
				if(e instanceof AppException)
		    		throw (AppException)e;
				throw AppException.network(e);
			}
		}
		
	//获取cityList
	public static CityList getCityList(AppContext appContext) throws AppException{
		// all=1 asks for the whole city list. No paging and no user data are sent.
		String urlString = "http://ios.travelguide.example/index2.php?a=city&all=1";
		CityList cList = null;
		try{
			cList = CityList.parse(http_get2(urlString));
			return cList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//门票列表
	public static TicketDetailList getTicketDetailList(AppContext appContext,int sid, int pageIndex) throws AppException{
		String urlString = "http://ios.travelguide.example/index2.php?a=ticketDetailList&sid="+sid+"&page="+pageIndex;
		TicketDetailList tList = null;
		try{
			tList = TicketDetailList.parse(http_get2(urlString));
			return tList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//全部景点（下拉筛选）
	public static SceneryAllList getSceneryAllList(AppContext appContext,int catalog, int pageIndex,int area_id,int is_area,int price_id,int order_id,int all_class,int app_type) throws AppException{
		// The eight filter values are sent as the integers given, with no validation here. The URL
		// is logged at verbose level.
		String urlString = "http://ios.travelguide.example/index2.php?a=sceneryAll&catalog="+catalog+"&page="+pageIndex+"&area_id="+area_id+"&is_area="+is_area+"&price_id="+price_id+"&order_id="+order_id+"&all_class="+all_class+"&app_type="+app_type;
		Log.v("url",urlString);
		SceneryAllList sList = null;
		try{
			sList = SceneryAllList.parse(http_get2(urlString));
			return sList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//发现和榜单
	public static DiscoverBangdanList getDiscoverBangdanList(AppContext appContext,int catalog, int pageIndex,int city_id) throws AppException{
		// catalog, page and city id go straight into the query.
		String urlString = "http://ios.travelguide.example/index2.php?a=discoverBangdan&catalog="+catalog+"&page="+pageIndex+"&city_id="+city_id;
		Log.v("url",urlString);
		DiscoverBangdanList dList = null;
		try{
			dList = DiscoverBangdanList.parse(http_get2(urlString));
			return dList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//主题推荐
	public static ThemeTuiJianList getThemeTuiJianList(AppContext appContext,int catalog, int pageIndex,int is_theme,int app_type) throws AppException{
		// The theme flag and app type are passed through unchanged, like the other filter
		// parameters.
		String urlString = "http://ios.travelguide.example/index2.php?a=themeTuiJian&catalog="+catalog+"&page="+pageIndex+"&is_theme="+is_theme+"&app_type="+app_type;
		Log.v("url",urlString);
		ThemeTuiJianList tList = null;
		try{
			tList = ThemeTuiJianList.parse(http_get2(urlString));
			return tList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//景点的发现
	public static ShowList getSceneShowList(AppContext appContext,int sid, int pageIndex,User user) throws AppException{
		// Same endpoint family as getShowList but scoped to one scene id. The user's query text is
		// appended the same way.
		String urlString = "http://ios.travelguide.example/index2.php?a=sceneShowList&sid="+sid+"&page="+pageIndex+"&"+user.getUrl_user_info();
		Log.v("url",urlString);
		ShowList showList = null;
		try{
			showList = ShowList.parse(http_get2(urlString));
			return showList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//应用推荐
	public static AppLinkList getAppLinkList(AppContext appContext,int pageIndex) throws AppException{
		// Only the page is sent; this call needs no user or city.
		String urlString = "http://ios.travelguide.example/index2.php?a=appLinkList&page="+pageIndex;
		AppLinkList aList = null;
		try{
			aList = AppLinkList.parse(http_get2(urlString));
			return aList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//微信支付参数
	public static JSONObject getWxParams(AppContext appContext,String url) throws AppException{
		// The caller supplies the complete URL. The reply is read to text by
		// User.convertStreamToString and parsed directly. Malformed JSON raises JSONException,
		// which the catch wraps as AppException.network, unlike the lenient parse below that
		// returns null.
		try{
			JSONObject jsonObj = new JSONObject(User.convertStreamToString(http_get2(url)));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//搜索
	public static TagList getSearchList(AppContext appContext,String title, int pageIndex,int city_id) throws AppException{
		// The search text is percent-encoded, so spaces, '&' or Chinese characters stay inside the
		// text parameter.
		String urlString = "http://ios.travelguide.example/index2.php?a=search&text="+Uri.encode(title)+"&page="+pageIndex+"&city_id="+city_id;
		TagList tagList = null;
		try{
			tagList = TagList.parse(http_get2(urlString));
			return tagList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//登录
	public static User login(AppContext appContext,String email,String pwd) throws AppException{
		// The timestamp is in whole seconds and is sent both as time and inside the signature.
		long currentTime = System.currentTimeMillis()/1000;
		String sign = currentTime+"YOUR_SIGN_SALT";
		// sign is the MD5 of the seconds timestamp followed by a fixed suffix, so it changes every
		// second.
		sign = MD5.getMD5(sign);
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=login&time="+currentTime+"&sign="+sign;
		User usr = null;
		// email and password go in the POST body, not in the URL
		PostMethod httpPost = getHttpPost(urlString, null, null);
		try{
			// Both fields are percent-encoded with Uri.encode before being joined, so an '&' or
			// '=' in a password cannot break the form body. The entity declares UTF-8.
			httpPost.setRequestEntity(new StringRequestEntity("email="+Uri.encode(email)+"&password="+Uri.encode(pwd), "application/x-www-form-urlencoded", UTF_8));
			// Unlike the GET helpers, login makes a single attempt with no retry loop around it.
			int statusCode = getHttpClient().executeMethod(httpPost);
			if(statusCode != HttpStatus.SC_OK)
				throw AppException.http(statusCode);
			// The user is parsed from the live response stream, which is why this happens before
			// finally releases the connection.
			usr = User.parse(httpPost.getResponseBodyAsStream());
			return usr;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}finally{
			httpPost.releaseConnection();
		}
	}
	
	//QQlogin
	public static User qqlogin(JSONObject json) throws AppException{
		// Signs the request the same way as login, using the current seconds.
		long currentTime = System.currentTimeMillis()/1000;
		String sign = currentTime+"YOUR_SIGN_SALT";
		sign = MD5.getMD5(sign);
		String sns_id = "";
		// The default display name is a fixed prefix followed by the seconds timestamp. Only this
		// default is sent, since no name is read from json.
		String sns_name = "QQ用户_"+currentTime;
		String sns_access_token = "";
		String sns_avatar = "http://static.travelguide.example/images/big.gif";
		
		try {
			// getString throws when a key is missing, and the catch only prints it. A missing
			// openid leaves both id and token empty, a missing access_token leaves only the token
			// empty, and the login request is still sent.
			sns_id = json.getString("openid");
			sns_access_token = json.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the name is percent-encoded. The id, the token and the fixed avatar URL go into the
		// query as they are.
		sns_name = Uri.encode(sns_name);
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=login&sns_id="+sns_id+"&sns_name="+sns_name+"&sns_access_token="+sns_access_token+"&sns_avatar="+sns_avatar+"&platform=qq&time="+currentTime+"&sign="+sign;
		
		User usr = null;
		try{
			// Unlike login, this is a GET through http_get2, so it gets the three-attempt retry.
			usr = User.parse(http_get2(urlString));
			return usr;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		
	}

	
	//微博login
	public static User weibologin(String jsonText,String sns_access_token) throws AppException{
		try {
			// Malformed jsonText, or a missing id, screen_name or avatar_hd, throws JSONException.
			// The catch wraps it as AppException.network, so no request is sent in that case.
			JSONObject json = new JSONObject(jsonText);
			long currentTime = System.currentTimeMillis()/1000;
			String sign = currentTime+"YOUR_SIGN_SALT";
			sign = MD5.getMD5(sign);
			String sns_id = json.getString("id");
			String sns_name = json.getString("screen_name");
			String sns_avatar = json.getString("avatar_hd");
			// The name and avatar URL are percent-encoded so the avatar's ':' and '/' and any
			// spaces stay inside one parameter. The access token is inserted as given.
			sns_name = Uri.encode(sns_name);
			sns_avatar = Uri.encode(sns_avatar);
			String urlString = "http://ios.travelguide.example/index2.php?c=user&a=login&sns_id="+sns_id+"&sns_name="+sns_name+"&sns_access_token="+sns_access_token+"&sns_avatar="+sns_avatar+"&platform=weibo&time="+currentTime+"&sign="+sign;
			return User.parse(http_get2(urlString));
		} catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	// 用户赞的操作
	public static JSONObject userLike(User user,int sc_id,int is_like) throws AppException{
		// like is sent as 1 - is_like, which flips the current state: is_like 1 sends like=0, and
		// 0 sends like=1. The reply goes through the lenient parse, so a non-JSON reply returns
		// null rather than throwing.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=like&sid="+sc_id+"&like="+(1-is_like)+"&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	// 景点评论赞操作
		public static JSONObject commentLike(User user,Comment comment) throws AppException{
			// Same toggle rule as userLike, with the comment's id and current like state read from
			// the Comment object.
			String urlString = "http://ios.travelguide.example/index2.php?a=likeSceneComment&cid="+comment.getId()+"&like="+(1-comment.getIs_like())+"&"+user.getUrl_user_info();
			JSONObject jsonObj = null;
			try{
				jsonObj = parse(http_get2(urlString));
				return jsonObj;
			}catch (Exception e){
				if(e instanceof AppException)
					throw (AppException)e;
				throw AppException.network(e);
			}
		}
	
	
	
	
	// 用户签到操作
	public static JSONObject userSignIn(User user,Scene scene, Double latitude,Double longitude) throws AppException{
		// Flips the scene's sign-in state: getIs_sign 0 sends signIn=1, and 1 sends signIn=0. The
		// coordinates are sent in both cases.
		int signin = 1 - scene.getIs_sign();
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=signIn&sid="+scene.getId()+"&signIn="+signin+"&latitude="+latitude+"&longitude="+longitude+"&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}

	
	// 用户line收藏操作
	public static JSONObject userFavorite(User user,int line_id, int is_favorite) throws AppException{
		// is_favorite is the line's current state, and the request asks for the opposite: 1 sends
		// is_favorite=0, and 0 sends is_favorite=1.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=favorite&line_id="+line_id+"&is_favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
		Log.e("url",urlString);
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	// 用户show收藏操作
		public static JSONObject userFavoriteShow(User user,int show_id, int is_favorite) throws AppException{
			// Same toggle for a show, but this action names its parameters id and favorite.
			String urlString = "http://ios.travelguide.example/index2.php?c=user&a=faxianFavorite&id="+show_id+"&favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
			Log.e("aaa",urlString);
			JSONObject jsonObj = null;
			try{
				jsonObj = parse(http_get2(urlString));
				return jsonObj;
			}catch (Exception e){
				if(e instanceof AppException)
					throw (AppException)e;
				throw AppException.network(e);
			}
		}		
		
	//用户发表对景点评论
	public static JSONObject userSceneComment(User user,int sid, String message) throws AppException{
		// The comment text is percent-encoded and travels in the URL of a GET request, together
		// with the scene id and the user's query text.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=comment&sid="+sid+"&message="+Uri.encode(message)+"&"+user.getUrl_user_info();
		Log.e("aaa",urlString);
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}

	
	// 用户榜单收藏操作
		public static JSONObject userFavoriteBd(User user,int list_id, int is_favorite) throws AppException{
			// Same toggle as userFavoriteShow, but for a list id under the bangdanFavorite action.
			String urlString = "http://ios.travelguide.example/index2.php?c=user&a=bangdanFavorite&id="+list_id+"&favorite="+(1-is_favorite)+"&"+user.getUrl_user_info();
			Log.e("aaa",urlString);
			JSONObject jsonObj = null;
			try{
				jsonObj = parse(http_get2(urlString));
				return jsonObj;
			}catch (Exception e){
				if(e instanceof AppException)
					throw (AppException)e;
				throw AppException.network(e);
			}
		}
	
	//用户反馈
	public static JSONObject userSuggest(String content) throws AppException{
		// Only the encoded content is sent; no user query text is attached.
		String urlString = "http://ios.travelguide.example/index2.php?a=contact&content="+Uri.encode(content);
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
		
	}

	
	//jsonObj
	public static JSONObject parse(InputStream inputStream) {
		// Returns null instead of throwing when the text is not a JSON object, after printing the
		// stack trace. Every caller above returns that null to its own caller unchanged.
		String text = User.convertStreamToString(inputStream);
		JSONObject obj = null;
		try {
			obj = new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	

	//我的喜欢列表
	public static MyList getMyList(AppContext appContext, String curStr,int pageIndex,User user) throws AppException{
		// have_num=1 is added to this and to several other personal lists. curStr is not sent.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=likeList&page="+pageIndex+"&have_num=1&"+user.getUrl_user_info();
		Log.e("url",urlString);
		MyList myList = null;
		try{
			myList = MyList.parse(http_get2(urlString));
			return myList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	//我的签到列表
	public static MySignList getMySignList(AppContext appContext,int pageIndex,User user) throws AppException{
		// Pages through the user's sign-in records with the same have_num=1 flag.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=goneList&page="+pageIndex+"&have_num=1&"+user.getUrl_user_info();
		MySignList mySignList = null;
		try{
			mySignList = MySignList.parse(http_get2(urlString));
			return mySignList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	
	//我的收藏线路列表
	public static LineList getMyFavoriteList(AppContext appContext,int pageIndex,User user) throws AppException{
		// Reuses LineList.parse for the user's favorite lines.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=favoriteList&page="+pageIndex+"&have_num=1&"+user.getUrl_user_info();
		LineList myFavoriteList = null;
		try{
			myFavoriteList = LineList.parse(http_get2(urlString));
			return myFavoriteList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}	
	
	//我的show
	public static ShowList getMyShow(AppContext appContext, String curStr,int pageIndex,User user) throws AppException{
		// Unlike the neighbouring personal lists, have_num is not sent here.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=faxianFavoriteList&page="+pageIndex+"&"+user.getUrl_user_info();
		Log.v("url",urlString);
		ShowList myShowList = null;
		try{
			myShowList = ShowList.parse(http_get2(urlString));
			return myShowList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	//我的榜单
	public static BangdanList getMyBd(AppContext appContext,int pageIndex,User user) throws AppException{
		// The user's favorite lists, parsed with the same BangdanList parser as the public list
		// pages.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=bangdanFavoriteList&page="+pageIndex+"&have_num=1&"+user.getUrl_user_info();
		Log.v("url",urlString);
		BangdanList bangdanList = null;
		try{
			bangdanList = BangdanList.parse(http_get2(urlString));
			return bangdanList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	
	//我的景点评论列表
	public static MyCommentList getMyComment(AppContext appContext,int pageIndex,User user) throws AppException{
		// The user's own scene comments, with no have_num flag.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=commentList&page="+pageIndex+"&"+user.getUrl_user_info();
		MyCommentList myCommentList = null;
		try{
			myCommentList = MyCommentList.parse(http_get2(urlString));
			return myCommentList;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}	
	
	// 删除签到
	public static JSONObject deleteSign(AppContext appContext, int id,User user) throws AppException{
		// Deletes one sign-in record by its id. The reply goes through the lenient parse.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=signInDelete&id="+id+"&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	// 删除line收藏
	public static JSONObject deleteFavorite(AppContext appContext, int id,User user) throws AppException{
		// Reuses the favorite action with is_favorite fixed at 0. This is the same request
		// userFavorite makes for a line whose current state is 1.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=favorite&line_id="+id+"&is_favorite=0&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}
	
	// 删除赞
	public static JSONObject deleteLike(AppContext appContext, int id,User user) throws AppException{
		// Reuses the like action with like fixed at 0. This matches userLike called with is_like
		// 1.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=like&sid="+id+"&like=0&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}	
	
	// 删除评论
	public static JSONObject deleteMyComment(AppContext appContext, int id,User user) throws AppException{
		// Deletes one of the user's comments by id, under the user controller.
		String urlString = "http://ios.travelguide.example/index2.php?c=user&a=deleteComment&id="+id+"&"+user.getUrl_user_info();
		JSONObject jsonObj = null;
		try{
			jsonObj = parse(http_get2(urlString));
			return jsonObj;
		}catch (Exception e){
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		}
	}	
	
	//列表
	public static JSONArray searchList(AppContext ac){
		// Reads saved data from the private XIALV preferences under the key SEARCH. A missing key
		// falls back to "[]", giving an empty array, while stored text that is not a JSON array
		// makes the method return null.
		SharedPreferences pref = ac.getSharedPreferences("XIALV", Context.MODE_PRIVATE);
		String searchList = pref.getString("SEARCH", "[]");
		JSONArray jsonSearchList = null;
		try {
			jsonSearchList = new JSONArray(searchList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonSearchList;
	}	
	
}
