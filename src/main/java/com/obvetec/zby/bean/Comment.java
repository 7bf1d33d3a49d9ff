/*
 * Data holder for one comment: author nickname, face image, post time, message text, like count
 * and an int is_like flag, plus the Entity id.
 */
package com.obvetec.zby.bean;

/** 景点评论 */
public class Comment extends Entity {
	
	private String nickname;
	private String face;
	private String posttime;
	private String message;
	private int like_count;
	/**
	 * An int rather than a boolean, so any value passed in is stored unchanged; nothing limits it
	 * to 0 or 1.
	 */
	private int is_like;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getPosttime() {
		return posttime;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
}
