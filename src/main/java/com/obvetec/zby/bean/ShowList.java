/*
 * Turns a JSON response holding a "result" array of articles and an optional "other" object into a
 * ShowList of Show items, plus a newest-article count, city and box objects, and a page size.
 * parse reads an InputStream into text with the inherited convertStreamToString and keeps that
 * text through setJson. parse2 takes the text directly and does not store it. Both build every
 * Show from string-valued fields, then try to read "other"; a JSONException there is only logged
 * and leaves the defaults.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 文章列表 */
public class ShowList extends Entity {

	public final static int SHOW_TYPE = 0;  
	
	/**
	 * Number of entries in the parsed "result" array, not a requested page size.
	 */
	private int pageSize;
	
	private List<Show> showList = new ArrayList<Show>();
	
	private JSONObject city_info;	//当前城市信息
	private JSONObject city_box;	//当前城市宝箱信息
	private int new_num;	//最新文章数目
	/**
	 * Becomes 1 only after new_num, city_info and box have all been read from "other".
	 */
	private int is_first_use;	//0：未解析到other信息，1：已解析到other信息
	/**
	 * Raw response text; only parse sets it.
	 */
	private String json;
	
	public int getPageSize() {
		return pageSize;
	}

	public int getIs_first_use() {
		return is_first_use;
	}

	public JSONObject getCity_Box()
	{
		return this.city_box;
	}
	
	public JSONObject getCity_Info()
	{
		return this.city_info;
	}
	
	public List<Show> getShowlist() {
		return showList;
	}
	
	public int getNew_num() {
		return new_num;
	}

	public void setNew_num(int new_num) {
		this.new_num = new_num;
	}
	
	//解析json，获取文章列表、最新文章数目以及城市信息
	public static ShowList parse(InputStream inputStream) throws JSONException
	{
		ShowList nList = new ShowList();
	
		String str = convertStreamToString(inputStream);
		
		nList.setJson(str);
		
		// getJSONArray throws JSONException when "result" is missing or not an array, so that
		// fails the whole parse.
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if(json.length() > 0){
			for(int i=0 ; i < json.length() ; i++){
				JSONObject obj = json.getJSONObject(i);
				Show show = new Show();
				// Numeric fields arrive as strings; Integer.parseInt throws NumberFormatException,
				// not JSONException, for text such as "12a", and nothing here catches it.
				show.setId(Integer.parseInt(obj.getString("id")));
				show.setSid(Integer.parseInt(obj.getString("s_id")));
				show.setComment_num(Integer.parseInt(obj.getString("comment_num")));
				show.setDay(obj.getString("day")+"");
				show.setMonth(obj.getString("month")+"");
				show.setContent(obj.getString("content")+"");
				show.setTitle(obj.getString("title")+"");
				show.setType(obj.getString("type")+"");
				show.setSc_name(obj.getString("sc_name")+"");
				show.setDetail(obj.getString("detail")+"");	
				
				// isNull is true both for an absent key and for a JSON null, and favorite_num is
				// read only when is_favorite is present.
				if(!obj.isNull("is_favorite"))
				{
					show.setIs_favorite(Integer.parseInt(obj.getString("is_favorite")));	
					show.setFavorite_num(Integer.parseInt(obj.getString("favorite_num")));	
				}
				else
				{
					show.setIs_favorite(20);
				}
				List<String> img_list = new ArrayList<String>();
				if(!obj.isNull("img_list"))
				{
					Object img_obj = obj.get("img_list");			
					// Re-parsing the value's text handles both a real JSON array and a string
					// containing array text; for example "[\"a.jpg\",\"b.jpg\"]" yields two image
					// entries.
					JSONArray img_jsonArray = new JSONArray(img_obj.toString());
					for(int j = 0; j < img_jsonArray.length(); ++ j)
					{
						img_list.add(img_jsonArray.getString(j));
					}
				}
				show.setImg_list(img_list);
				
				nList.getShowlist().add(show);
			}
		}
		// The defaults are set before "other" is read, so a missing or malformed "other" leaves
		// new_num 0 and is_first_use 0.
		nList.setNew_num(0);
		nList.is_first_use = 0;
		
		try
		{
			// Parses the full text again, because "other" sits beside "result" at the top level.
			JSONObject other_json = new JSONObject(str).getJSONObject("other");
			nList.setNew_num(Integer.parseInt(other_json.getString("new_num")));
			nList.city_info = other_json.getJSONObject("city_info");
			nList.city_box = other_json.getJSONObject("box");		
			// If "box" is missing, new_num and city_info are already set but the flag stays 0.
			nList.is_first_use = 1;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		// For example, three result entries give pageSize 3, even when some were skipped by
		// nothing, since every entry is added or the parse throws.
		nList.pageSize = json.length();
		
		return nList;
	}
	
	//解析json字符串
	public static ShowList parse2(String str) throws JSONException
	{
		ShowList nList = new ShowList();
		
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if(json.length() > 0){
			for(int i=0 ; i < json.length() ; i++){
				JSONObject obj = json.getJSONObject(i);
				Show show = new Show();
				show.setId(Integer.parseInt(obj.getString("id")));
				show.setSid(Integer.parseInt(obj.getString("s_id")));
				show.setComment_num(Integer.parseInt(obj.getString("comment_num")));
				show.setDay(obj.getString("day")+"");
				show.setMonth(obj.getString("month")+"");
				show.setContent(obj.getString("content")+"");
				show.setTitle(obj.getString("title")+"");
				show.setType(obj.getString("type")+"");
				show.setSc_name(obj.getString("sc_name")+"");
				show.setDetail(obj.getString("detail")+"");	
				
				if(!obj.isNull("is_favorite"))
				{
					show.setIs_favorite(Integer.parseInt(obj.getString("is_favorite")));	
					show.setFavorite_num(Integer.parseInt(obj.getString("favorite_num")));	
				}
				else
				{
					show.setIs_favorite(20);
				}
				List<String> img_list = new ArrayList<String>();
				if(!obj.isNull("img_list"))
				{
					Object img_obj = obj.get("img_list");			
					JSONArray img_jsonArray = new JSONArray(img_obj.toString());
					for(int j = 0; j < img_jsonArray.length(); ++ j)
					{
						img_list.add(img_jsonArray.getString(j));
					}
				}
				show.setImg_list(img_list);
				
				nList.getShowlist().add(show);
			}
		}
		nList.setNew_num(0);
		
		try
		{
			JSONObject other_json = new JSONObject(str).getJSONObject("other");
			nList.setNew_num(Integer.parseInt(other_json.getString("new_num")));
			nList.city_info = other_json.getJSONObject("city_info");
			nList.city_box = other_json.getJSONObject("box");		
			nList.is_first_use = 1;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			nList.is_first_use = 0;
		}
		
		nList.pageSize = json.length();
		
		return nList;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
}
