/*
 * Parses a JSON response of the form {"result": [ ... ]} into a list of AppLink objects, one per
 * array element, and records how many were read.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 推荐应用列表 */
public class AppLinkList extends Entity {

	private int pageSize;
	
	private List<AppLink> list = new ArrayList<AppLink>();
	
	public int getPageSize() {
		return pageSize;
	}

	public List<AppLink> getlist() {
		return list;
	}
	
	/**
	 * Consumes and closes the stream. A missing key makes getString throw JSONException, and an id
	 * that is not a whole number throws NumberFormatException, so one bad element fails the whole
	 * parse.
	 */
	public static AppLinkList parse(InputStream inputStream) throws JSONException
	{
		AppLinkList appLinkList = new AppLinkList();
	
		String str = convertStreamToString(inputStream);
		
		JSONArray json = new JSONObject(str).getJSONArray("result");
		for(int i=0 ; i < json.length() ; i++){
			JSONObject obj = json.getJSONObject(i);
			AppLink appLink = new AppLink();
			appLink.setId(Integer.parseInt(obj.getString("id")));
			appLink.setTitle(obj.getString("title"));
			appLink.setIcon(obj.getString("icon"));
			appLink.setContent(obj.getString("content"));
			appLink.setPackage_str(obj.getString("package_str"));
			appLink.setUrl(obj.getString("url"));
			
			appLinkList.getlist().add(appLink);
		}
		
		appLinkList.pageSize = json.length();
	
		return appLinkList;
	}
	
}
