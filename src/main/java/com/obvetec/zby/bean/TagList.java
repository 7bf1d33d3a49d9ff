/*
 * Parses a JSON response into a TagList. Each "result" entry becomes a Tag, pageSize counts those
 * entries, and the "name" inside "other" becomes tname. The input stream is read with the
 * inherited convertStreamToString.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 标签列表 */
public class TagList extends Entity {

	public final static int CATALOG_LOCAL = 1;	//本地化玩法
	public final static int CATALOG_NEAR = 2;	//周边游
	public final static int CATELOG_NONG_JIA_LE = 2;	//农家乐
	public final static int CATELOG_PA_SHAN = 3;	//爬山
	public final static int CATELOG_WEN_QUAN = 4;	//温泉
	public final static int CATALOG_ALL = 1;
	
	private int catalog;
	
	private int pageSize;
	
	private String tname;	//标签
	
	private List<Tag> tagList = new ArrayList<Tag>();
	
	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getTname() {
		return tname;
	}

	public List<Tag> getTagList() {
		return tagList;
	}
	
	public static TagList parse(InputStream inputStream) throws JSONException
	{
		TagList tagList = new TagList();
	
		String str = convertStreamToString(inputStream);
		
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if(json.length() > 0){
			for(int i=0 ; i < json.length() ; i++){
				JSONObject obj = json.getJSONObject(i);
				Tag tag = new Tag();
				// A non-numeric id throws NumberFormatException, which escapes this method.
				tag.setId(Integer.parseInt(obj.getString("id")));	
				tag.setTitle(obj.getString("title")+"");
				// The "detail" field is stored through setLike.
				tag.setLike(obj.getString("detail")+"");
				tag.setImage(obj.getString("image")+"");
				
				tagList.getTagList().add(tag);
			}
		}
		
		tagList.pageSize = json.length();
		
		try
		{
			// When "other" or its "name" is missing, tname falls back to a fixed error message
			// instead of failing the whole parse.
			JSONObject other_json = new JSONObject(str).getJSONObject("other");
			tagList.tname = other_json.getString("name");
		}
		catch(JSONException e)
		{
			tagList.tname = "操作出错";
		}
	
		return tagList;
	}
	
}
