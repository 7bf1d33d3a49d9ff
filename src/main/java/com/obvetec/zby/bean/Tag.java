/*
 * Data holder for a list item with title, like and image strings plus the int id from Entity; like
 * is text, not a number.
 */
package com.obvetec.zby.bean;

/** 景点列表项 */
public class Tag extends Entity {
	
	private String title;
	private String like;
	private String image;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLike() {
		return like;
	}
	public void setLike(String like) {
		this.like = like;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
