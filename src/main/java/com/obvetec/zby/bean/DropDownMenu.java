/*
 * Item for the text dropdown menus, with string id, name, is_area and hidden_index. It does not
 * extend Entity, so it has no int id and no stream helper.
 */
package com.obvetec.zby.bean;

/** 下拉菜单项，id为字符串 */
public class DropDownMenu {
	
	private String id;
	private String name;
	private String is_area;
	private String hidden_index;
	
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
	public String getIs_area() {
		return is_area;
	}
	public void setIs_area(String is_area) {
		this.is_area = is_area;
	}
	public void setHidden_index(String hidden_index) {
		this.hidden_index = hidden_index;
	}
}
