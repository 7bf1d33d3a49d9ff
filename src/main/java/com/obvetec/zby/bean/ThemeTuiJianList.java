/*
 * Parses a themed recommendation response. It reads the next-page flag, collects the theme titles,
 * and builds one ThemeTuiJian per entry in the "product" array. Each product is joined to its
 * scenery record by looking up its scenery_id in the "scenery" object. Image, intro and city come
 * from the scenery record; id, title, name and both prices come from the product.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeTuiJianList extends Entity{

	public final static int CATALOG_ALL = 1;
	private List<ThemeTuiJian> themetuijianlist = new ArrayList<ThemeTuiJian>();
	
	private int pageSize;
	
	private int have_next_page;//是否有下一页	
	private String[] themeNames;
	
	
	public int getHave_next_page() {
		return have_next_page;
	}
	public void setHave_next_page(int have_next_page) {
		this.have_next_page = have_next_page;
	}
	public String[] getThemeNames() {
		return themeNames;
	}
	public void setThemeNames(String[] themeNames) {
		this.themeNames = themeNames;
	}
	public int getPageSize() {
		return pageSize;
	}

	public List<ThemeTuiJian> getThemeTuiJianList() {
		return themetuijianlist;
	}

	public static ThemeTuiJianList parse(InputStream inputStream) throws JSONException {
		
		ThemeTuiJianList nList = new ThemeTuiJianList();
		String str = convertStreamToString(inputStream);		
		JSONObject otherObject = new JSONObject(str).getJSONObject("other");
		nList.setHave_next_page(otherObject.getInt("have_next_page"));
		
		JSONObject object = new JSONObject(str).getJSONObject("result");
		JSONArray json = object.getJSONArray("product");
		// An object keyed by scenery id. The lookup below throws JSONException if a product names
		// an id that is not among its keys.
		JSONObject jsonScenery = object.getJSONObject("scenery");
		JSONArray jsonTheme = object.getJSONArray("theme");
		// Remains null when the theme array is empty.
		String[] themeStr= null;
		if(jsonTheme.length()>0){
			themeStr = new String[jsonTheme.length()];
			for (int i = 0; i < jsonTheme.length(); i++) {
				themeStr[i] = jsonTheme.getJSONObject(i).getString("title");
			}
		}
		nList.setThemeNames(themeStr);
		
		if(json.length()>0){
			for(int i = 0; i<json.length();i++){
				ThemeTuiJian themetuijian = new ThemeTuiJian();
				JSONObject obj = json.getJSONObject(i);				
				JSONObject jsonSceneryItem = jsonScenery.getJSONObject(obj.getString("scenery_id"));
				themetuijian.setId(Integer.parseInt(obj.getString("id")));
				themetuijian.setImage(jsonSceneryItem.getString("image"));
				themetuijian.setTitle(obj.getString("ticket_title"));
				themetuijian.setName(obj.getString("name"));	
				// An intro whose text is the literal "null" is stored as an empty description.
				if("null".equals(jsonSceneryItem.getString("intro"))){
					themetuijian.setDescribe("");					
				}else{
					themetuijian.setDescribe(jsonSceneryItem.getString("intro"));
				}				
				themetuijian.setCity(jsonSceneryItem.getString("city"));
				// ticket_price becomes the original price and min_price becomes the selling price.
				themetuijian.setPrice(obj.getDouble("ticket_price"));
				themetuijian.setSell_price(obj.getDouble("min_price"));
				
				nList.getThemeTuiJianList().add(themetuijian);
			}
		}
		// Equals the number of products, since each product is added.
		nList.pageSize = json.length();
		return nList;
	}
}
