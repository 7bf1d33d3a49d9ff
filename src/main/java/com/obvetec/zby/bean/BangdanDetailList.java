/*
 * Parses a JSON response into a detail list. Each element of the "result" array becomes a
 * BangdanDetail. The "other" object supplies the list's own content, cover, nickname, title,
 * creation time, view count and favourite flag. parse reads the stream into a string once and
 * builds a JSONObject from it twice, once per section.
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
 * 排行榜细节列表
 * 
 *
 */
public class BangdanDetailList extends Entity
{
	private String content;
	private String cover;
	private String nickname;
	private String title;
	private String ts_create;
	private int view_num;
	private int is_favorite;

	/**
	 * Filled only by parse; the getter returns this list itself, so adding to the returned list
	 * changes this object.
	 */
	private List<BangdanDetail> detailList = new ArrayList<BangdanDetail>();

	public List<BangdanDetail> getBangdanDetaillist()
	{
		return detailList;
	}

	public static BangdanDetailList parse(InputStream inputStream)
			throws JSONException
	{
		BangdanDetailList nList = new BangdanDetailList();
		
		String jsonString = convertStreamToString(inputStream);
		
		// Any failure, such as a missing key or a non-numeric "pass", is printed and thrown on as a
		// JSONException, so the caller never gets a partly filled object.
		try
		{

		JSONArray json = new JSONObject(jsonString).getJSONArray("result");

		if (json.length() > 0)
		{
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject obj = json.getJSONObject(i);
				BangdanDetail bangdanDetail = new BangdanDetail();
					// Numbers are read as strings and then parsed, so both "pass": 3 and "pass":
					// "3" give 3, while "3.5" or an empty value throws NumberFormatException,
					// which the catch rethrows as a JSONException.
					bangdanDetail.setPass(Integer.parseInt(obj.getString("pass")));
					bangdanDetail.setSid(Integer.parseInt(obj.getString("sid")));
					bangdanDetail.setContent(obj.getString("content")+"");
					bangdanDetail.setImage(obj.getString("cover_picture")+"");
					bangdanDetail.setLine(obj.getString("line")+"");
					bangdanDetail.setPhone(obj.getString("phone")+"");
					bangdanDetail.setSc_name(obj.getString("sc_name")+"");
					bangdanDetail.setTicket(obj.getString("ticket")+"");
					bangdanDetail.setTips(obj.getString("tips")+"");
				nList.getBangdanDetaillist().add(bangdanDetail);
			}
		}
		
		// The "other" object is read even when "result" is empty, so a response must carry it
		// either way or parse fails.
		JSONObject obj = new JSONObject(jsonString).getJSONObject("other");
		
		nList.setContent(obj.getString("content")+"");
		nList.setCover(obj.getString("cover")+"");
		nList.setNickname(obj.getString("nickname")+"");
		nList.setTitle(obj.getString("title")+"");
		nList.setTs_create(obj.getString("ts_create")+"");
		// is_favorite and view_num go through the same string-to-int parse as the array fields.
		nList.setIs_favorite(Integer.parseInt(obj.getString("is_favorite")));
		nList.setView_num(Integer.parseInt(obj.getString("view_num")));
		
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
		return nList;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getCover()
	{
		return cover;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTs_create()
	{
		return ts_create;
	}

	public void setTs_create(String ts_create)
	{
		this.ts_create = ts_create;
	}
	public int getView_num() {
		return view_num;
	}

	public void setView_num(int view_num) {
		this.view_num = view_num;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
}
