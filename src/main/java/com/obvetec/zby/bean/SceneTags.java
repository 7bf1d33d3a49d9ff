/*
 * Holds four tag-related strings from a JSON response. parse reads the stream, takes the "result"
 * object, and copies "scene_tags", "scenes", "show_tags" and "tags" into the matching fields as
 * raw strings, with no further splitting.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneTags extends Entity {

	public final static int CATALOG_ALL = 1;

	private String scene_tags;
	private String scenes;
	private String show_tags;
	private String tags;

	public String getScene_tags() {
		return scene_tags;
	}

	public void setScene_tags(String scene_tags) {
		this.scene_tags = scene_tags;
	}

	public String getScenes() {
		return scenes;
	}

	public void setScenes(String scenes) {
		this.scenes = scenes;
	}

	public String getShow_tags() {
		return show_tags;
	}

	public void setShow_tags(String show_tags) {
		this.show_tags = show_tags;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public static SceneTags parse(InputStream inputStream) throws JSONException  {
		SceneTags scene = new SceneTags();

		String str = convertStreamToString(inputStream);
		JSONObject result = new JSONObject(str).getJSONObject("result");
			
		// All four keys are required. If any is missing, getString throws JSONException and no
		// SceneTags is returned.
		scene.scene_tags = result.getString("scene_tags");
		scene.scenes = result.getString("scenes");
		scene.show_tags = result.getString("show_tags");
		scene.tags = result.getString("tags");
		
		return scene;
	}

}
