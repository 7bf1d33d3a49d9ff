/*
 * Turns a JSON response whose "result" array mixes ranking and discover items into a list of
 * DiscoverBangdan objects. The shared keys id, title, cover and content go into one field group or
 * the other, depending on bang_type. The stream is read with the inherited convertStreamToString.
 * pageSize is set from the raw array length.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverBangdanList extends Entity{
private List<DiscoverBangdan> discoverBangdanList = new ArrayList<DiscoverBangdan>();
	
	private int pageSize;
	
	public int getPageSize() {
		return pageSize;
	}

	public List<DiscoverBangdan> getDiscoverBangdanList() {
		return discoverBangdanList;
	}

	/**
	 * Throws JSONException if "result" or any key required by an item's branch is missing. One bad
	 * item aborts the whole parse, so no partial list is returned.
	 */
	public static DiscoverBangdanList parse(InputStream inputStream) throws JSONException {
		
		DiscoverBangdanList nList = new DiscoverBangdanList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		
		// With an empty array, the list stays empty and pageSize becomes 0.
		if(json.length()>0){
			for(int i=0;i<json.length();i++){
				JSONObject obj = json.getJSONObject(i);
				DiscoverBangdan discoverBangdan = new DiscoverBangdan();
				
				// An item whose bang_type is neither 1 nor 0 is still added, but only bang_type
				// and the Entity id are set on it.
				if(obj.getInt("bang_type")==1){
					discoverBangdan.setBangdan_id(obj.getInt("id"));
					discoverBangdan.setBangdan_title(obj.getString("title"));
					discoverBangdan.setBangdan_cover(obj.getString("cover"));
					discoverBangdan.setBangdan_content(obj.getString("content"));
					discoverBangdan.setNickname(obj.getString("nickname"));
					discoverBangdan.setFace_file(obj.getString("face_file"));
					discoverBangdan.setView_num(obj.getInt("view_num"));
					discoverBangdan.setTs_create(obj.getString("ts_create"));
				}else if(obj.getInt("bang_type")==0){
					discoverBangdan.setDiscover_id(obj.getInt("id"));
					discoverBangdan.setDiscover_title(obj.getString("title"));
					discoverBangdan.setDiscover_cover(obj.getString("cover"));
					discoverBangdan.setDiscover_content(obj.getString("content"));
					discoverBangdan.setIs_favorite(obj.getInt("is_favorite"));
					discoverBangdan.setFavorite_num(obj.getString("favorite_num"));
				}
				discoverBangdan.setBang_type(obj.getInt("bang_type"));
				// The refresh check compares the first item's id.
				discoverBangdan.setId(obj.getInt("id"));
				
				nList.getDiscoverBangdanList().add(discoverBangdan);
			}
		}
		// Every array entry is added, so this equals the list size. For example, 10 entries give
		// pageSize 10.
		nList.pageSize = json.length();
		return nList;
	}
}
