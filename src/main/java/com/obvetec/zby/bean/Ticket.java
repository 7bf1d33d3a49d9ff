/*
 * Data holder for one Ticket message: poster nickname, face image, post time and message text, all
 * strings, plus the int id from Entity.
 */
package com.obvetec.zby.bean;

/** 门票咨询 */
public class Ticket extends Entity {
	
	private String nickname;
	private String face;
	private String posttime;
	private String message;
	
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
}
