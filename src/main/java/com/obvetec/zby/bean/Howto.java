/*
 * Data holder for one Howto entry: content text, author nickname and creation time as strings,
 * plus the int id from Entity.
 */
package com.obvetec.zby.bean;

/** 怎么去 */
public class Howto extends Entity {
	
	private String content;
	private String nickname;
	private String ts_create;
	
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
}
