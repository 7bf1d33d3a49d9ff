package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评列表类
 * 
 *
 */
public class MyCommentList extends Entity {

	private int pageSize;

	private List<MyComment> mlist = new ArrayList<MyComment>();

	public int getPageSize() {
		return pageSize;
	}

	public List<MyComment> getlist() {
		return mlist;
	}

	/**
	 * Parses the user's own comments from "result"; missing keys or non-numeric id, like_count or
	 * sid throw.
	 */
	public static MyCommentList parse(InputStream inputStream)
			throws JSONException {
		MyCommentList nList = new MyCommentList();
		String jsonString = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				MyComment mm = new MyComment();
				mm.setId(Integer.parseInt(obj.getString("id")));
				mm.setCover(obj.getString("cover") + "");
				mm.setName(obj.getString("name") + "");
				mm.setMessage(obj.getString("message") + "");
				mm.setPost_time(obj.getString("post_time") + "");
				mm.setLike_count(Integer.parseInt(obj.getString("like_count")));
				mm.setSid(Integer.parseInt(obj.getString("sid")));
				nList.getlist().add(mm);
			}
		}
		// pageSize equals the number of comments returned on this page.
		nList.pageSize = json.length();
		return nList;
	}
}
