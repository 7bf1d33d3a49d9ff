/*
 * Parses "result.ticket_list" into TicketDetail objects. Content and agreement text are passed
 * through StringUtils.replaceSubStr. The response-level customer-service number is copied onto
 * every ticket. The first ticket's agreement is also stored as first_xieyi. The advance-booking
 * time is converted from seconds into whole days or hours.
 */
package com.obvetec.zby.bean;

import com.obvetec.zby.common.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailList extends Entity{
	private List<TicketDetail> ticketDetailList = new ArrayList<TicketDetail>();
	
	private int pageSize;
	
	public List<TicketDetail> getTicketDetailList() {
		return ticketDetailList;
	}
	public int getPageSize() {
		return pageSize;
	}


	public static TicketDetailList parse(InputStream inputStream) throws JSONException {

		TicketDetailList nList = new TicketDetailList();
		String str = convertStreamToString(inputStream);
		JSONObject object = new JSONObject(str).getJSONObject("result");
		JSONArray json = object.getJSONArray("ticket_list");
		
		if(json.length()>0){
			for(int i = 0; i<json.length();i++){
				JSONObject obj = json.getJSONObject(i);
				TicketDetail ticketDetail = new TicketDetail();
				ticketDetail.setId(obj.getInt("id"));
				ticketDetail.setTitle(obj.getString("title"));
				ticketDetail.setPrice(obj.getDouble("price"));
				ticketDetail.setSell_price(obj.getDouble("sell_price"));			
				ticketDetail.setContent(StringUtils.replaceSubStr(obj.getString("content")));				
				ticketDetail.setXieyi(StringUtils.replaceSubStr(obj.getString("xieyi")));
				// Read from the "result" object, not from the ticket item, so every ticket gets
				// the same number.
				ticketDetail.setKefu_tel(object.getLong("kefu_tel"));
				// Only the ticket at index 0 gets first_xieyi; the others leave it null.
				if(i==0){
					ticketDetail.setFirst_xieyi(StringUtils.replaceSubStr(obj.getString("xieyi")));
				}
				// before_day arrives in seconds
				int before_day = obj.getInt("before_day");
				// Integer division truncates the result. For example, 172800 gives 2 天 and exactly
				// 86400 gives 1 天. 5400 gives 1 小时, and anything under 3600 gives 0 小时.
				if(before_day>=86400){
					before_day = before_day/86400;
					ticketDetail.setBefore_day(before_day);
					ticketDetail.setDay_or_hour("天");
				}else{
					before_day = before_day/3600;
					ticketDetail.setBefore_day(before_day);
					ticketDetail.setDay_or_hour("小时");
				}
				nList.getTicketDetailList().add(ticketDetail);
				
			}
		}
		// Equals the number of tickets parsed, and is 0 for an empty list.
		nList.pageSize = json.length();
		
		return nList;
	}
}
