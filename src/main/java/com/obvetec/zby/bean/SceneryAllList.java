/*
 * Parses a scenery listing response. It takes the next-page flag from "other". From "result" it
 * takes the tag string, an optional array of menu titles, optional menu data and optional scenery
 * entries. Menu data becomes a jagged 3-D array with five strings per menu item. Each scenery
 * entry becomes a SceneryAll object. Missing optional values become "" for text and -1.0 for
 * prices.
 */
package com.obvetec.zby.bean;

import android.util.Log;

import com.obvetec.zby.common.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryAllList extends Entity{

	public final static int CATALOG_ALL = 1;
	private List<SceneryAll> sceneryAllList = new ArrayList<SceneryAll>();	
	private int pageSize;
	
	private int have_next_page;//是否有下一页
	private String[] menuTypeNames;//一级目录列表
	/**
	 * Layout is [menu group][item][column], with columns 0 id, 1 name, 2 pinyin, 3 is_area, 4
	 * hidden_index.
	 */
	private String[][][] menuDataNames;//一级目录列表下内容
	private String[][][] tagDataStr;//景点标签数据
	private String scene_tags; //景点风光
	
	
	
	public String getScene_tags() {
		return scene_tags;
	}

	public void setScene_tags(String scene_tags) {
		this.scene_tags = scene_tags;
	}

	public String[][][] getMenuDataNames() {
		return menuDataNames;
	}

	public void setMenuDataNames(String[][][] menuDataNames) {
		this.menuDataNames = menuDataNames;
	}

	public String[][][] getTagDataStr() {
		return tagDataStr;
	}

	public void setTagDataStr(String[][][] tagDataStr) {
		this.tagDataStr = tagDataStr;
	}

	public int getHave_next_page() {
		return have_next_page;
	}

	public void setHave_next_page(int have_next_page) {
		this.have_next_page = have_next_page;
	}

	public String[] getMenuTypeNames() {
		return menuTypeNames;
	}

	public void setMenuTypeNames(String[] menuTypeNames) {
		this.menuTypeNames = menuTypeNames;
	}

	public int getPageSize() {
		return pageSize;
	}
	
	public List<SceneryAll> getSceneryAllList() {
		return sceneryAllList;
	}

	/**
	 * Throws JSONException if "other", "have_next_page", "result" or "tag" is missing. The input
	 * string is parsed into a JSONObject twice, once for each top-level key.
	 */
	public static SceneryAllList parse(InputStream inputStream) throws JSONException {
		
		SceneryAllList nList = new SceneryAllList();
		String str = convertStreamToString(inputStream);
		JSONObject otherObject = new JSONObject(str).getJSONObject("other");
		nList.setHave_next_page(otherObject.getInt("have_next_page"));
		
		JSONObject object = new JSONObject(str).getJSONObject("result");
		//标签
		nList.scene_tags = object.getString("tag");
		
		
		//菜单标题
		if(!object.isNull("menu")){
			JSONArray jsonMenuType = object.getJSONArray("menu");
			// Stays null when "menu" is an empty array, so getMenuTypeNames returns null rather
			// than an empty array. If "menu" is absent or null, the setter is never called and the
			// field is also null.
			String[] menuTypeStr = null;
			if(jsonMenuType.length()>0){
				menuTypeStr = new String[jsonMenuType.length()];
				for(int i=0;i<jsonMenuType.length();i++){
					menuTypeStr[i] = jsonMenuType.getString(i);
				}
				
			}
			nList.setMenuTypeNames(menuTypeStr);
		}
		//菜单数据
		if(!object.isNull("menu_data")){
			JSONArray jsonMenuData = object.getJSONArray("menu_data");
			String[][][] menuDataStr = null;
			if(jsonMenuData.length()>0){
				Log.d("lph", "一级len: "+jsonMenuData.length());
				// A group whose inner array is empty keeps a null row, so callers must null-check
				// menuDataStr[i] before indexing it.
				menuDataStr = new String[jsonMenuData.length()][][];
				for(int i=0;i<jsonMenuData.length();i++){
					JSONArray jsonMenuItemData = jsonMenuData.getJSONArray(i);
					if(jsonMenuItemData.length()>0){
						Log.d("lph", "二级len: "+jsonMenuItemData.length());
						// Each item row has exactly five columns, matching the indexes written
						// below.
						menuDataStr[i] = new String[jsonMenuItemData.length()][5];
						for(int j=0;j<jsonMenuItemData.length();j++){
							
							JSONObject itemobj = jsonMenuItemData.getJSONObject(j);
							// id, pinyin, is_area and hidden_index are optional and become "" when
							// null. name is required and throws if missing.
							if(!itemobj.isNull("id")){
								menuDataStr[i][j][0] = itemobj.getString("id");
							}else{
								menuDataStr[i][j][0] = "";
							}
							menuDataStr[i][j][1] = itemobj.getString("name");
							if(!itemobj.isNull("pinyin")){
								menuDataStr[i][j][2] = itemobj.getString("pinyin");
							}else{
								menuDataStr[i][j][2] = "";
							}
							if(!itemobj.isNull("is_area")){
								// The value is read as an int and then stored as text, so 1
								// becomes "1".
								menuDataStr[i][j][3] = String.valueOf(itemobj.getInt("is_area"));
							}else{
								menuDataStr[i][j][3] ="";
							}
							
							if(!itemobj.isNull("hidden_index")){
								menuDataStr[i][j][4] = String.valueOf(itemobj.getInt("hidden_index"));
							}else{
								menuDataStr[i][j][4] ="";
							}
						}
					}
				}
			}
			nList.setMenuDataNames(menuDataStr);
		}
		
		//景点实体
		if(!object.isNull("scenery")){
			JSONArray json = object.getJSONArray("scenery");
			if(json.length()>0){
				for(int i=0;i<json.length();i++){
					SceneryAll sceneryAll = new SceneryAll();
					JSONObject obj = json.getJSONObject(i);
					// The id arrives as a string. A non-numeric value throws NumberFormatException
					// rather than JSONException.
					sceneryAll.setId(Integer.parseInt(obj.getString("id")));
					sceneryAll.setImage(obj.getString("image"));
					sceneryAll.setName(obj.getString("name"));
					if(!obj.isNull("intro")){
						sceneryAll.setDescribe(StringUtils.replaceSubStr(obj.getString("intro")));
					}else{
						sceneryAll.setDescribe("");
					}
					sceneryAll.setCity(obj.getString("city"));					
					sceneryAll.setIs_free(obj.getInt("is_free"));
					if(!obj.isNull("price")){
						sceneryAll.setPrice(Double.parseDouble(obj.getString("price")));
					}else{
						// -1.0 marks an absent price, so callers can tell it apart from a real
						// price of 0.
						sceneryAll.setPrice(-1.0);
					}
					if(!obj.isNull("sell_price")){
						sceneryAll.setSell_price(Double.parseDouble(obj.getString("sell_price")));
					}else{
						sceneryAll.setSell_price(-1.0);
					}
					
					nList.getSceneryAllList().add(sceneryAll);
				}
			}
			
			// This is set only when "scenery" is present. Otherwise pageSize keeps its default of
			// 0.
			nList.pageSize = json.length();		
		}
		
		
		return nList;
	}
}
