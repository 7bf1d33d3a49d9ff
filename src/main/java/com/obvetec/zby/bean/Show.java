/*
 * Data holder for one Show entry: day and month strings; title, content, type, sc_name and detail
 * text; comment and favourite counts; an is_favorite int; an sid; and a list of image strings.
 */
package com.obvetec.zby.bean;

import java.util.ArrayList;
import java.util.List;

/** 发现 */
public class Show extends Entity {
	
	private int sid;
	private int comment_num;
	private String day;
	private String month;
	private String content;
	private String title;
	private String type;
	private String sc_name;
	private String detail;
	private int is_favorite;
	private int favorite_num;
	/**
	 * Starts as an empty list, so getImg_list returns a list rather than null unless setImg_list
	 * is given null.
	 */
	private List<String> img_list = new ArrayList<String>();
	
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSc_name() {
		return sc_name;
	}
	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	public int getFavorite_num() {
		return favorite_num;
	}
	public void setFavorite_num(int favorite_num) {
		this.favorite_num = favorite_num;
	}
	/**
	 * Returns the held list itself, so adding to the result changes this object directly.
	 */
	public List<String> getImg_list() {
		return img_list;
	}
	/**
	 * Replaces the reference without copying, so later changes to the passed list show through
	 * this object.
	 */
	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}
}
