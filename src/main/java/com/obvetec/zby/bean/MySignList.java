/*
 * Flattens a sectioned JSON response into one list of MySign entries. parse reads the top-level
 * "result" array, where each element holds a "cells" array, and turns every cell into a MySign
 * appended in section order. All seven cell keys are required.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySignList extends Entity{
	
	private int pageSize;
	private List<MySign> list = new ArrayList<MySign>();

	public int getPageSize() {
		return pageSize;
	}

	public List<MySign> getList() {
		return list;
	}

	
	public static MySignList parse(InputStream inputStream) throws JSONException {
		MySignList signPageList = new MySignList();
		MySign mySign = null;

		
		String str = convertStreamToString(inputStream);
		JSONArray result = new JSONObject(str).getJSONArray("result");
		if (result.length() > 0) {
			for (int i = 0; i < result.length(); i++) {
				// Each section must carry a "cells" array, or getJSONArray throws JSONException;
				// an empty array adds nothing.
				JSONArray messageSect = result.getJSONObject(i).getJSONArray("cells");
				if(messageSect.length() > 0){
					for(int j = 0;j < messageSect.length(); j++){
						JSONObject message = messageSect.getJSONObject(j);
						mySign = new MySign();
						mySign.setId(message.getInt("id"));
						mySign.setSid(message.getInt("sid"));
						mySign.setDate(message.getString("date"));
						mySign.setTitle(message.getString("title"));
						mySign.setCover(message.getString("cover"));
						mySign.setSign(message.getInt("sign"));
						mySign.setComment(message.getString("comment"));
						signPageList.getList().add(mySign);
					}	
				}
			}
		}
		
		// pageSize counts sections, not entries. Two sections holding 3 and 4 cells give a list of
		// 7 and a pageSize of 2.
		signPageList.pageSize = result.length();
		return signPageList;
	}
}
