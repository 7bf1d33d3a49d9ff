/*
 * Builds a User either from a login response stream (parse) or from the locally saved "user" file
 * (parse2). parse copies the server's error code and, on failure, its message. parse2 starts with
 * error 1 and clears it only when the stored token equals an MD5 of the uid plus a fixed suffix,
 * then builds a signed uid, time and sign query string.
 */
package com.obvetec.zby.bean;

import android.content.Context;

import com.obvetec.zby.browser.MD5Util;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.common.MD5;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息 */
public class User extends Entity  {
	
	/**
	 * 0 means the user fields were filled in; any other value means they were not.
	 */
	private int error;
	private String error_msg;
	private int uid;
	private String nickname;
	private String face;
	private String token;
	private String platform;
	private String sns_id;
	private String json;
	/**
	 * Query fragment built only by parse2 after the token check passes.
	 */
	private String url_user_info;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getSns_id() {
		return sns_id;
	}
	public void setSns_id(String sns_id) {
		this.sns_id = sns_id;
	}
	/** 解析用户登录信息  */
	public static User parse(InputStream inputStream) throws JSONException {
		User user = new User();
		String str = convertStreamToString(inputStream);

		// "result" holds an object on success and a message string on failure, so the top-level
		// error is read first to pick the getter.
		int error = new JSONObject(str).getInt("error");
		user.setError(error);
		if(error == 0)
		{
			JSONObject json = new JSONObject(str).getJSONObject("result");
			user.setToken(json.getString("token"));
			user.setUid(json.getInt("uid"));
			user.setNickname(json.getString("sns_name"));
			// Swaps the size marker in the avatar URL, so ".../a_50X50.jpg" becomes
			// ".../a_200X200.jpg".
			user.setFace(json.getString("sns_avatar").replace("_50X50", "_200X200"));
			user.setPlatform(json.getString("platform"));
			user.setSns_id(json.getString("sns_id"));
			// Stores the result object, which has the same keys that parse2 reads back from the
			// saved file.
			user.setJson(json.toString());
		}
		else
		{
			user.setError_msg(new JSONObject(str).getString("result"));
		}
		return user;
	}
	
	/** 从本地文件读取用户信息，校验token后生成带签名的请求参数 */
	public static User parse2(Context context)
	{
		String str = FileUtils.read(context, "user");
		User user = new User();
		user.setError(1);
		// Text of one character or less counts as no stored user, leaving error at 1.
		if (str.length() > 1) {
			try {
				JSONObject json = new JSONObject(str);
				// Both sides are lowercased, so hex digests match regardless of case.
				String token = json.getString("token").toLowerCase();
				String token_temp = json.getString("uid")+"<TOKEN_SALT>";
				token_temp = MD5Util.getMD5String(token_temp).toLowerCase();
				// On mismatch, error stays 1 and no fields are set.
				if(token.equals(token_temp))
				{
					user.setToken(json.getString("token"));
					user.setUid(json.getInt("uid"));
					user.setNickname(json.getString("sns_name"));
					user.setFace(json.getString("sns_avatar"));
					user.setPlatform(json.getString("platform"));
					user.setSns_id(json.getString("sns_id"));
					user.setJson(json.toString());
					user.setError(0);
					
					// Seconds since the epoch, used in both the signature and the query string.
					long now_time=System.currentTimeMillis()/1000;
					String sign = user.getToken() + now_time+"<SIGN_SALT>";
					// The signature is the MD5 of token, time and a fixed suffix joined in that
					// order.
					sign = MD5.getMD5(sign).toLowerCase();
					
					// For example, uid 7 at time 100 gives "uid=7&time=100&sign=" followed by the
					// lowercase hash.
					String url_user_info = "uid="+user.getUid()+"&time="+now_time+"&sign="+sign;
					user.setUrl_user_info(url_user_info);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return user;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getUrl_user_info() {
		return url_user_info;
	}
	public void setUrl_user_info(String url_user_info) {
		this.url_user_info = url_user_info;
	}
}
