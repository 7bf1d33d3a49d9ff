/*
 * Flattens a grouped JSON city list into one list of City objects. Each group in "result" adds a
 * header City, named from "header" with id 0. That header is followed by one City per entry in the
 * group's "cells" array.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 城市列表类
 * 
 */
public class CityList extends Entity {

	private int pageSize;

	private List<City> list = new ArrayList<City>();

	private City city;

	public int getPageSize() {
		return pageSize;
	}

	public List<City> getCityList() {
		return list;
	}

	public static CityList parse(InputStream inputStream) throws JSONException {

		CityList nlist = new CityList();
		String jsonString = convertStreamToString(inputStream);

		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {

				City city = new City();
				JSONObject obj1 = json.getJSONObject(i);
				// The header value must be a JSON string; any other type fails the cast with
				// ClassCastException.
				city.setCity_name((String)(json.getJSONObject(i).get("header")));
				city.setId(0);
                nlist.getCityList().add(city);//头部

            	Object obj = obj1.get("cells"); //实体部分
    			// The cells value is turned back into text and parsed again, so it must be a JSON
    			// array or JSONException is thrown.
    			JSONArray json2 = new JSONArray(obj.toString());//将数据放组
           
				for (int j = 0; j < json2.length(); j++) {
					City city2= new City();

					city2.setId(json2.getJSONObject(j).getInt("city_id"));
					city2.setHave_line(json2.getJSONObject(j).getInt("have_line"));
					city2.setHave_list(json2.getJSONObject(j).getInt("have_list"));
					city2.setCity_name(json2.getJSONObject(j).getString("city_name"));
					city2.setCity_pinyin(json2.getJSONObject(j).getString("city_pinyin"));
					
					nlist.getCityList().add(city2);
				}

				
			}
		}
		// pageSize counts header rows too: two groups with 3 and 2 cells give 7.
		nlist.pageSize = nlist.getCityList().size();
		return nlist;
	}

	
}
