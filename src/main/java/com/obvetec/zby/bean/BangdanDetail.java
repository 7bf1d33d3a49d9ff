/*
 * Data holder for one entry inside a Bangdan: int pass and sid values, and string fields for
 * content, image, line, phone, sc_name, ticket and tips.
 */
package com.obvetec.zby.bean;

/** 榜单中的一项 */
public class BangdanDetail extends Entity {
	
	private int pass;
	/**
	 * sid is a separate number from the id inherited from Entity, so an instance carries two
	 * independent integer values.
	 */
	private int sid;
	private String content;
	private String image;
	private String line;
	/**
	 * Phone is kept as a string, so leading zeros and separators survive exactly as received.
	 */
	private String phone;
	private String sc_name;
	private String ticket;
	private String tips;
	
	public int getPass() {
		return pass;
	}
	public void setPass(int pass) {
		this.pass = pass;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSc_name() {
		return sc_name;
	}
	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
}
