/*
 * Item for the icon dropdown menu; it is not an Entity, so its id is a string, and
 * MyAdapterMenuWithImg shows its name and image.
 */
package com.obvetec.zby.bean;

/** 带图标的下拉菜单项，image为图标的资源id */
public class DropDownmMenuWithImg {
	
	private String id;
	private String name;
	private int image;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
}
