/*
 * Parses a JSON response whose "result" array holds message entries into Ticket objects carrying
 * nickname, face, post time and message text. pageSize is set to the number of entries; no "other"
 * section is read.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车票闲言
 */
public class TicketList extends Entity {

	private int pageSize;

	private List<Ticket> mlist = new ArrayList<Ticket>();

	public int getPageSize() {
		return pageSize;
	}

	public List<Ticket> getlist() {
		return mlist;
	}

	public static TicketList parse(InputStream inputStream) throws JSONException {
		TicketList nList = new TicketList();
		String str = convertStreamToString(inputStream);
		// A missing "result" throws JSONException, while an empty array gives an empty list and
		// pageSize 0.
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if(json.length() > 0){
			for(int i=0 ; i < json.length() ; i++){
				JSONObject obj = json.getJSONObject(i);
				Ticket ticket = new Ticket();
				ticket.setNickname(obj.getString("nickname")+"");
				ticket.setFace(obj.getString("face")+"");
				ticket.setPosttime(obj.getString("post_time")+"");
				ticket.setMessage(obj.getString("message")+"");
				nList.getlist().add(ticket);
			}
		}
		nList.pageSize = json.length();
	
		return nList;
	}

}
