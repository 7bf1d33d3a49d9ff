/*
 * Data holder for one question: title, creation time kept as the received string, comment count,
 * and the int id inherited from Entity.
 */
package com.obvetec.zby.bean;

/** 问答 */
public class Ask extends Entity {
	
	private String title;
	private String ts_create;
	private int comment_num;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public int getComment_num() {
		return comment_num;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
}
