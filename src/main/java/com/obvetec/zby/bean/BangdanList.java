/*
 * Parses the "result" array of a JSON response into Bangdan objects, one per element in array
 * order; the element's "cover" key fills each Bangdan's image.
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
 * 排行榜列表
 * 
 *
 */
public class BangdanList extends Entity
{

	public final static int CATALOG_ALL = 1;
	private int pageSize;

	private List<Bangdan> bangdanList = new ArrayList<Bangdan>();

	public int getPageSize()
	{
		return pageSize;
	}

	public List<Bangdan> getBangdanlist()
	{
		return bangdanList;
	}

	public static BangdanList parse(InputStream inputStream)
			throws JSONException
	{
		BangdanList nList = new BangdanList();
		String jsonString = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0)
		{
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject obj = json.getJSONObject(i);
				Bangdan bangdan = new Bangdan();
					// Nothing is caught here, so a non-numeric "id" or "view_num" ends parsing
					// with NumberFormatException and no list is returned.
					bangdan.setId(Integer.parseInt(obj.getString("id")));
					bangdan.setTitle(obj.getString("title")+"");
					bangdan.setImage(obj.getString("cover")+"");
					bangdan.setContent(obj.getString("content")+"");
					bangdan.setNickname(obj.getString("nickname")+"");
					bangdan.setTs_create(obj.getString("ts_create")+"");
					bangdan.setView_num(Integer.parseInt(obj.getString("view_num")));
				nList.getBangdanlist().add(bangdan);
			}
		}
		// pageSize is the number of elements in this response, e.g. 3 elements give 3 and an empty
		// array gives 0.
		nList.pageSize = json.length();
		return nList;
	}
}
