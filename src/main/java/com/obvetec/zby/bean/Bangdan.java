/*
 * Data holder for one Bangdan entry: title, image, content, author nickname, creation time, view
 * count and face_file, plus the int id from Entity. Apart from view_num, every field is a string.
 */
package com.obvetec.zby.bean;

/** 榜单 */
public class Bangdan extends Entity {
	
	private String title;
	private String image;
	private String content;
	private String nickname;
	/**
	 * Creation time is stored as the text received; nothing here parses or formats it.
	 */
	private String ts_create;
	private int view_num;
	private String face_file;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTs_create() {
		return ts_create;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public void setFace_file(String face_file) {
		this.face_file = face_file;
	}
}
