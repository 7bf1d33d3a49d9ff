/*
 * Data holder for a city: name, pinyin spelling, two int flags have_line and have_list, and the
 * int id from Entity.
 */
package com.obvetec.zby.bean;

/** 城市，id为0时是字母分组的标题 */
public class City extends Entity {
	
	private String city_name;
	private String city_pinyin;
	/**
	 * Both flags are plain ints and nothing here limits their range; whatever value is set is
	 * returned unchanged.
	 */
	private int have_line;
	private int have_list;
	
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCity_pinyin() {
		return city_pinyin;
	}
	public void setCity_pinyin(String city_pinyin) {
		this.city_pinyin = city_pinyin;
	}
	public int getHave_line() {
		return have_line;
	}
	public void setHave_line(int have_line) {
		this.have_line = have_line;
	}
	public int getHave_list() {
		return have_list;
	}
	public void setHave_list(int have_list) {
		this.have_list = have_list;
	}
}
