/*
 * Holds one scenic spot's summary and builds it from a JSON response. parse reads the stream,
 * takes the "result" object, and copies sixteen values into the fields, several of them under
 * different key names, then returns the filled Scene. Every key is read with getInt or getString,
 * so a missing key makes parse throw JSONException and no Scene is returned.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点
 * 
 */
public class Scene extends Entity {

	public final static int CATALOG_ALL = 1;

	private int id;
	private String cover;
	private String name;
	private int photo_num;
	private int like_count;
	private int signIn_count;
	private int is_ticket;
	private String ticket;
	private String address;
	private String phone;
	private String item;
	private int is_map;
	private int is_like;
	private int is_sign;
	/**
	 * Coordinates are kept as the raw strings from "lat" and "long"; no numeric conversion is done
	 * here.
	 */
	private String latitude;
	private String longitude;

	/**
	 * Overrides getId from the superclass and returns the value parse reads from "id".
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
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

	public int getPhotoNum() {
		return photo_num;
	}

	public void setPhotoNum(int num) {
		this.photo_num = num;
	}

	public int getLikeCount() {
		return like_count;
	}

	public void setLikeCount(int count) {
		this.like_count = count;
	}

	public int getSignInCount() {
		return signIn_count;
	}

	public void setSignInCount(int count) {
		this.signIn_count = count;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public static Scene parse(InputStream inputStream) throws JSONException  {
		Scene scene = new Scene();


		String str = convertStreamToString(inputStream);
		JSONObject result = new JSONObject(str).getJSONObject("result");
		
        scene.id = result.getInt("id");
        scene.name = result.getString("name");
		// The JSON key differs from the field name here: cover comes from "picture", and further
		// down address comes from "city_string".
		scene.cover = result.getString("picture");
		scene.photo_num = result.getInt("photo_num");
		scene.like_count = result.getInt("like_count");
		scene.signIn_count = result.getInt("signIn_count");
        scene.ticket = result.getString("ticket");
        scene.address = result.getString("city_string");
		scene.phone = result.getString("phone");
		scene.item = result.getString("item");
		scene.latitude = result.getString("lat");
		scene.longitude = result.getString("long");
		// The flag fields come from differently named keys: is_ticket from "is_ticket", is_map
		// from "ismap", is_like from "like" and is_sign from "sign_in". They are stored as plain
		// ints with no range check.
		scene.is_ticket = result.getInt("is_ticket");
		scene.setIs_map(result.getInt("ismap"));
		scene.is_like = result.getInt("like");
		scene.is_sign = result.getInt("sign_in");

		return scene;
	}

	public int getIs_ticket() {
		return is_ticket;
	}

	public void setIs_ticket(int is_ticket) {
		this.is_ticket = is_ticket;
	}

	
	public int getIs_map() {
		return is_map;
	}

	public void setIs_map(int is_map) {
		this.is_map = is_map;
	}

	
	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
	
	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
}
