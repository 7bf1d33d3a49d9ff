/*
 * Data holder for one ThemeTuiJian ticket: image, title, name, describe and city strings, list and
 * selling prices as doubles, and the int id from Entity.
 */
package com.obvetec.zby.bean;

/** 主题推荐的门票 */
public class ThemeTuiJian extends Entity {
	
	private String image;
	private String title;
	private String name;
	private String describe;
	private String city;
	/**
	 * Both prices are doubles, so an amount such as 0.1 is stored as a binary approximation.
	 */
	private double price;
	private double sell_price;
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getSell_price() {
		return sell_price;
	}
	public void setSell_price(double sell_price) {
		this.sell_price = sell_price;
	}
}
