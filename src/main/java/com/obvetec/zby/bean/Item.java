/*
 * Data holder for one Item: an int sid separate from the inherited id; name, content and picture
 * strings; latitude and longitude as doubles; and recommend and level ints.
 */
package com.obvetec.zby.bean;

/** 景点中的看点 */
public class Item extends Entity {
	
	private int sid;
	private String name;
	private String content;
	private String picture;
	/**
	 * Coordinates stay 0.0 when never set, which reads as a real position rather than a missing
	 * one.
	 */
	private double latitude;
	private double longitude;
	private int recommend;
	/**
	 * Distance is a string, so any unit or formatting comes with the value and it cannot be
	 * compared numerically without parsing.
	 */
	private String distance;
	private int level;
	
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
