/*
 * Data holder for one My entry: name and cover strings, an int like value, an other string, and
 * the int id inherited from Entity.
 */
package com.obvetec.zby.bean;

/** 我喜欢的景点 */
public class My extends Entity {
	
	private String name;
	private String cover;
	private int like;
	private String other;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public void setOther(String other) {
		this.other = other;
	}
}
