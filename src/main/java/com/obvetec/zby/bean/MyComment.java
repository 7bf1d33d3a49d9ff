/*
 * Data holder for one MyComment entry: cover, name, message and post_time strings, an int like
 * count, and an int sid kept apart from the inherited id.
 */
package com.obvetec.zby.bean;

/** 我的评论 */
public class MyComment extends Entity {
	
	private String cover;
	private String name;
	private String message;
	/**
	 * post_time stays the received text; nothing here parses it.
	 */
	private String post_time;
	private int like_count;
	private int sid;
	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
}
