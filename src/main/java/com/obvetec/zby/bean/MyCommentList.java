/*
 * Parses the "result" array of a JSON response into MyComment objects, one per element in array
 * order, with pageSize set to how many were read.
 */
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

	public static MyCommentList parse(InputStream inputStream)
			throws JSONException {
		MyCommentList nList = new MyCommentList();
		String jsonString = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				MyComment myComment = new MyComment();
				myComment.setId(Integer.parseInt(obj.getString("id")));
				myComment.setCover(obj.getString("cover") + "");
				myComment.setName(obj.getString("name") + "");
				myComment.setMessage(obj.getString("message") + "");
				myComment.setPost_time(obj.getString("post_time") + "");
				// id, like_count and sid are all read as strings and parsed, e.g. "like_count": 12
				// or "12" both give 12; no exception is caught, so any error ends the parse.
				myComment.setLike_count(Integer.parseInt(obj.getString("like_count")));
				myComment.setSid(Integer.parseInt(obj.getString("sid")));
				nList.getlist().add(myComment);
			}
		}
		nList.pageSize = json.length();
		return nList;
	}
}
