/*
 * Data holder for one MySign entry: int sid and sign values, date, title, cover and comment
 * strings, plus the int id from Entity.
 */
package com.obvetec.zby.bean;

/** 我的签到 */
public class MySign extends Entity {
	
	private int sid;
	/**
	 * The date is kept as a string, in whatever format it arrives.
	 */
	private String date;
	private String title;
	private String cover;
	private int sign;
	private String comment;
	
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
