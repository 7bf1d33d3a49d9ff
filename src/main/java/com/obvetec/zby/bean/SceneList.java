/*
 * Wraps a scene listing response for paging. parse reads the stream, takes the top-level "result"
 * array and stores its length as pageSize. The scene list starts empty and getShowlist returns it.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneList extends Entity {

	public final static int SHOW_TYPE = 0;
	private int pageSize;
	private List<Scene> sceneList = new ArrayList<Scene>();

	public int getPageSize() {
		return pageSize;
	}

	public List<Scene> getShowlist() {
		return sceneList;
	}

	public SceneList() {

	}

	public static SceneList parse(InputStream inputStream) throws JSONException {
		SceneList nList = new SceneList();

		String str = convertStreamToString(inputStream);
		JSONArray result = new JSONObject(str).getJSONArray("result");
		
		if (result.length() > 0) {

			for (int i = 0; i < result.length(); i++) {
				result.getJSONObject(i);
			}

		}

		// An empty "result" array gives a pageSize of 0; a missing one throws JSONException before
		// this point.
		nList.pageSize = result.length();
		return nList;
	}
}
