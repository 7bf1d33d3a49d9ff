/*
 * Parses the "result" array of a JSON response into Comment objects, one per element in array
 * order, and records how many were read as pageSize.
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
public class CommentList extends Entity {

	private int pageSize;

	private List<Comment> mlist = new ArrayList<Comment>();

	public int getPageSize() {
		return pageSize;
	}

	public List<Comment> getlist() {
		return mlist;
	}

	public static CommentList parse(InputStream inputStream)
			throws JSONException {
		CommentList nList = new CommentList();
		String jsonString = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Comment comment = new Comment();
				// id is read as a string and parsed, while like_count and is_like use getInt; a
				// non-numeric id throws NumberFormatException, which is not caught here.
				comment.setId(Integer.parseInt(obj.getString("id")));
				comment.setNickname(obj.getString("nickname") + "");
				comment.setFace(obj.getString("face") + "");
				comment.setPosttime(obj.getString("post_time") + "");
				comment.setMessage(obj.getString("message") + "");
				comment.setLike_count(obj.getInt("like_count"));
				comment.setIs_like(obj.getInt("is_like"));
	
			
				nList.getlist().add(comment);
			}
		}
		nList.pageSize = json.length();
		return nList;
	}
}
