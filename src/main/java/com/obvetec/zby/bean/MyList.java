/*
 * Turns a JSON response into a list of My entries. parse reads the stream into a string, pulls the
 * top-level "result" array and "other" object, builds one My per array element, and sets pageSize
 * to the element count. Both keys must be present, even when "result" is empty, or JSONException
 * is thrown.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyList extends Entity{
	
	private int pageSize;
	private List<My> list = new ArrayList<My>();

	public int getPageSize() {
		return pageSize;
	}

	public List<My> getList() {
		return list;
	}

	
	public static MyList parse(InputStream inputStream) throws JSONException {
		MyList myPageList = new MyList();
		My my = null;

		
		String str = convertStreamToString(inputStream);
		JSONArray result = new JSONObject(str).getJSONArray("result");
		JSONObject other = new JSONObject(str).getJSONObject("other");
		
		if (result.length() > 0) {

			for (int i = 0; i < result.length(); i++) {
				JSONObject post = result.getJSONObject(i);
				my = new My();

				my.setId(post.getInt("id"));
				my.setName(post.getString("name") + "");
				my.setCover(post.getString("cover") + "");
				my.setLike(post.getInt("like"));
				// Only the first entry gets the serialized "other" object. With three results,
				// list.get(0) has it and entries 1 and 2 never have setOther called.
				if (i == 0) {
					my.setOther(other.toString());
				}
				myPageList.getList().add(my);
			}
		}
        myPageList.pageSize = result.length();
		return myPageList;
	}
}
