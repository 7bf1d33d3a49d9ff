/*
 * Parses the "result" array of a JSON response into Line objects holding id, title, subtitle and
 * image. One Line is made per element, in array order, and pageSize is set to the element count.
 * The CATELOG_ constants are not read by parse.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路列表实体
 * 
 *
 */
public class LineList extends Entity {

    public final static String CATELOG_RECOMMEND = "recommend";
    public final static String CATELOG_ONE_DAY = "one_day";
    public final static String CATELOG_TWO_DAY = "two_day";
    public final static String CATELOG_MORE_DAY = "more_day";
    public final static String CATELOG_BUS = "bus";
    public final static String CATELOG_DRIVER = "drive";
    public final static String CATELOG_ALL = "all";
    
    private int catalog;
    private int pageSize;
    
    private List<Line> lineList = new ArrayList<Line>();
    
    public int getCatalog() {
		return catalog;
	}
    
	public int getPageSize() {
		return pageSize;
	}

	public List<Line> getLineList() {
		return lineList;
	}
	
	public static LineList parse(InputStream inputStream) throws JSONException{
		LineList lineList = new  LineList();
		
		String jsonString = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");
		
		if(json.length() > 0){
			for(int i=0;i<json.length();i++){
				JSONObject obj = json.getJSONObject(i);
				Line line = new Line();
				
				// The id may arrive as a JSON number or a numeric string, since it is read with
				// getString and parsed; anything else throws NumberFormatException out of parse.
				line.setId(Integer.parseInt(obj.getString("id")));
				line.setTitle(obj.getString("title")+"");
				line.setSubTitle(obj.getString("subtitle")+"");
				line.setImage(obj.getString("image")+"");
				
				lineList.getLineList().add(line);
			}
		}
		lineList.pageSize = json.length();
		return lineList;
	}
}
