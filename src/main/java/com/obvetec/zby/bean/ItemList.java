/*
 * Parses the "result" array into Item objects and then reads the "other" object into the list's
 * own sid, sc_name and baidu_img. The two sections fail differently: a problem in "result"
 * propagates out of parse, while one in "other" is only printed.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点列表类
 * 
 *
 */
public class ItemList extends Entity {

	private int pageSize;

	private String baidu_img;
	
	private int sid;
	
	private List<Item> mlist = new ArrayList<Item>();

	private String sc_name;

	public int getPageSize() {
		return pageSize;
	}
	
	public List<Item> getlist() {
		return mlist;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getSc_name() {
		return sc_name;
	}

	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}

	public static ItemList parse(InputStream inputStream)
			throws JSONException {
		ItemList nList = new ItemList();
		String jsonString = convertStreamToString(inputStream);
		
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Item item = new Item();
				item.setId(obj.getInt("id")); 	
				item.setSid(obj.getInt("sid"));
				item.setName(obj.getString("name"));
				item.setContent(obj.getString("content"));
				item.setPicture(obj.getString("picture"));
				item.setLatitude(obj.getDouble("lat"));
				// Coordinates come from "lat" and "long" as doubles, while distance is kept as the
				// raw string.
				item.setLongitude(obj.getDouble("long"));
				item.setRecommend(obj.getInt("recommend"));
				item.setDistance(obj.getString("distance"));
				item.setLevel(obj.getInt("level"));
				
			
				nList.getlist().add(item);
			}
		}
		
	// Fields are set in order, so a missing "baidu_img" still leaves sid and sc_name filled while
	// baidu_img stays null; a missing "other" leaves all three at 0 or null.
	try{
		JSONObject json_other = new JSONObject(jsonString).getJSONObject("other");
			nList.setSid(json_other.getInt("id"));
			nList.setSc_name(json_other.getString("name"));

			nList.setBaidu_img(json_other.getString("baidu_img"));
		}catch (Exception e) {
			e.printStackTrace();
		}

		nList.pageSize = json.length();
		return nList;
	}

	public String getBaidu_img() {
		return baidu_img;
	}

	public void setBaidu_img(String baidu_img) {
		this.baidu_img = baidu_img;
	}
}
