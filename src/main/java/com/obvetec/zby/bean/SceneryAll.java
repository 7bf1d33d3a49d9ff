/*
 * Data holder for one scenery listing: image, name, describe and city strings, an int is_free
 * flag, list and selling prices as doubles, and the int id from Entity.
 */
package com.obvetec.zby.bean;

/** 景点，价格为-1.0时表示没有 */
public class SceneryAll extends Entity {
	
	private String image;
	private String name;
	private String describe;
	private String city;
	private int is_free;
	private double price;
	/**
	 * sell_price is stored independently of price; nothing here ties one value to the other.
	 */
	private double sell_price;
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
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
	public void setIs_free(int is_free) {
		this.is_free = is_free;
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
