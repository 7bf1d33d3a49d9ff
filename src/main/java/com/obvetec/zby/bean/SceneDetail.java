/*
 * Holds the full detail of one scenic spot, including five embedded sub-lists, and parses it from
 * a JSON response. parse reads the "result" object and copies seventeen scalar values through the
 * setters. It then builds Item, Comment, Howto, Ask and Line lists from the arrays "item_list",
 * "comment_list", "line_list", "ask_list" and "luxian_list". A missing key or a value of the wrong
 * type stops parsing with a JSONException.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点
 * 
 */
public class SceneDetail extends Entity {

	private int id;
	/**
	 * allstar and grade_people are read as ints from the keys of the same names; no range is
	 * enforced.
	 */
	private int allstar;
	private int grade_people;
	private int is_favorite;
	/**
	 * The *_num counts are copied from the response as given. parse never compares them with the
	 * sizes of the lists it builds, so item_num can differ from item_list.size().
	 */
	private int item_num;
	private int ask_num;
	private int comment_num;
	private int line_num;
	private int photo_num;
	private int list_num;
	private String cover;
	private String address;
	private String phone;
	private String ticket;
	private String intro;
	private String title;
	private String content;
	/**
	 * The lists start empty, so their getters return non-null before parse or any setter runs.
	 */
	private List<Ask> ask_list = new ArrayList<Ask>();
	private List<Item> item_list = new ArrayList<Item>();
	private List<Comment> comment_list = new ArrayList<Comment>();
	/**
	 * luxian_list holds Line objects while line_list holds Howto objects, each matching the JSON
	 * array of the same name.
	 */
	private List<Line> luxian_list = new ArrayList<Line>();
	private List<Howto> line_list = new ArrayList<Howto>();
	

	/**
	 * Overrides getId from the superclass; the value comes from "id" in the response.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAllstar() {
		return allstar;
	}

	public void setAllstar(int allstar) {
		this.allstar = allstar;
	}

	public int getGrade_people() {
		return grade_people;
	}

	public void setGrade_people(int grade_people) {
		this.grade_people = grade_people;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getItem_num() {
		return item_num;
	}

	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getAsk_num() {
		return ask_num;
	}

	public void setAsk_num(int ask_num) {
		this.ask_num = ask_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getLine_num() {
		return line_num;
	}

	public void setLine_num(int line_num) {
		this.line_num = line_num;
	}

	public int getList_num() {
		return list_num;
	}

	public void setList_num(int list_num) {
		this.list_num = list_num;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Ask> getAsk_list() {
		return ask_list;
	}

	/**
	 * Each list setter stores the given reference and replaces the current list. parse uses these
	 * setters to install the lists it has just built.
	 */
	public void setAsk_list(List<Ask> ask_list) {
		this.ask_list = ask_list;
	}

	public List<Item> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<Item> item_list) {
		this.item_list = item_list;
	}

	public List<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}
	
	
	public List<Line> getLuxian_list() {
		return luxian_list;
	}

	public void setLuxian_list(List<Line> luxian_list) {
		this.luxian_list = luxian_list;
	}

	
	public List<Howto> getLine_list() {
		return line_list;
	}

	public void setLine_list(List<Howto> line_list) {
		this.line_list = line_list;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

	/**
	 * Any failure is printed and thrown on as a JSONException, never a partially filled SceneDetail.
	 */
	public static SceneDetail parse(InputStream inputStream)
			throws JSONException {
		SceneDetail sceneDetail = new SceneDetail();
		// The stream is read before the try block, so a failure here reaches the caller directly
		// instead of going through the catch below.
		String str = convertStreamToString(inputStream);
		try {

			// Every scalar below is required. A missing key, or a value getInt cannot convert,
			// throws, and the catch turns that into a new JSONException.
			JSONObject result = new JSONObject(str).getJSONObject("result");
             
			sceneDetail.setId(result.getInt("id"));
			sceneDetail.setTitle(result.getString("title"));
			sceneDetail.setCover(result.getString("cover"));
			sceneDetail.setIntro(result.getString("intro"));
			sceneDetail.setAllstar(result.getInt("allstar"));
			sceneDetail.setAddress(result.getString("address"));
			sceneDetail.setTicket(result.getString("ticket"));
			sceneDetail.setPhone(result.getString("phone"));
			sceneDetail.setContent(result.getString("content"));
			sceneDetail.setGrade_people(result.getInt("grade_people"));
			sceneDetail.setIs_favorite(result.getInt("is_favorite"));
			sceneDetail.setPhoto_num(result.getInt("photo_num"));
			sceneDetail.setAsk_num(result.getInt("ask_num"));
			sceneDetail.setItem_num(result.getInt("item_num"));
			sceneDetail.setLine_num(result.getInt("line_num"));
			sceneDetail.setList_num(result.getInt("list_num"));
			sceneDetail.setComment_num(result.getInt("comment_num"));
			
			// Each sub-list is built into a fresh list and only then assigned.
			List<Item> item_list_arr = new ArrayList<Item>();
			// Each of the five arrays must be present even when empty. An empty array fails the
			// length check and leaves an empty list to be installed.
			JSONArray item_list = result.getJSONArray("item_list");
			if(item_list.length()>0){
				for(int i = 0; i < item_list.length(); i++){
					Item item_list_item = new Item();
					// Item fields come from "content", "cover" (stored as the picture), "id" and
					// "name". The array element is looked up again for each key.
					item_list_item.setContent(item_list.getJSONObject(i).getString("content"));
					item_list_item.setPicture(item_list.getJSONObject(i).getString("cover"));
					item_list_item.setId(item_list.getJSONObject(i).getInt("id"));
					item_list_item.setName(item_list.getJSONObject(i).getString("name"));
					item_list_arr.add(item_list_item);
				}
			}
			sceneDetail.setItem_list(item_list_arr);
			
			List<Comment> comment_list_arr = new ArrayList<Comment>();
			JSONArray comment_list = result.getJSONArray("comment_list");
			if(comment_list.length() > 0){
				for(int i = 0; i < comment_list.length(); i++){
					Comment comment_list_item = new Comment();
					// The Comment text comes from "content" and the post time from "ts_create",
					// both read as strings.
					comment_list_item.setMessage(comment_list.getJSONObject(i).getString("content"));
					comment_list_item.setNickname(comment_list.getJSONObject(i).getString("nickname"));
					comment_list_item.setPosttime(comment_list.getJSONObject(i).getString("ts_create"));
					comment_list_arr.add(comment_list_item);
				}
			}
			sceneDetail.setComment_list(comment_list_arr);
			
			List<Howto> line_list_arr = new ArrayList<Howto>();
			// Entries of "line_list" become Howto objects carrying content, nickname and
			// ts_create.
			JSONArray line_list = result.getJSONArray("line_list");
			if(line_list.length() > 0){
				for(int i = 0; i < line_list.length(); i++){
					Howto line_list_item = new Howto();
					line_list_item.setContent(line_list.getJSONObject(i).getString("content"));
					line_list_item.setNickname(line_list.getJSONObject(i).getString("nickname"));
					line_list_item.setTs_create(line_list.getJSONObject(i).getString("ts_create"));
					line_list_arr.add(line_list_item);
				}
			}
			sceneDetail.setLine_list(line_list_arr);
			
			List<Ask> ask_list_arr = new ArrayList<Ask>();
			JSONArray ask_list = result.getJSONArray("ask_list");
			if(ask_list.length() > 0){
				for(int i = 0; i < ask_list.length(); i++){
					Ask ask_list_item = new Ask();
					// Ask entries keep their title, id, ts_create and their own comment_num.
					ask_list_item.setTitle(ask_list.getJSONObject(i).getString("title"));
					ask_list_item.setId(ask_list.getJSONObject(i).getInt("id"));
					ask_list_item.setTs_create(ask_list.getJSONObject(i).getString("ts_create"));
					ask_list_item.setComment_num(ask_list.getJSONObject(i).getInt("comment_num"));
					ask_list_arr.add(ask_list_item);
				}
			}
			sceneDetail.setAsk_list(ask_list_arr);
			
			List<Line> luxian_list_arr = new ArrayList<Line>();
			JSONArray luxian_list = result.getJSONArray("luxian_list");
			if(luxian_list.length() > 0){
				for(int i = 0; i < luxian_list.length(); i++){
					Line luxian_list_item = new Line();
					luxian_list_item.setTitle(luxian_list.getJSONObject(i).getString("title"));
					luxian_list_item.setId(luxian_list.getJSONObject(i).getInt("id"));
					// Route entries store their "cover" value as the Line image.
					luxian_list_item.setImage(luxian_list.getJSONObject(i).getString("cover"));
					luxian_list_arr.add(luxian_list_item);
				}
			}
			sceneDetail.setLuxian_list(luxian_list_arr);
			
			
		} catch (Exception e) {
			// Catches every exception, including the JSONException thrown by the getters, and
			// prints it. It then rethrows a new JSONException whose message is the original's
			// toString(), without the original attached as a cause.
			e.printStackTrace();
			throw new JSONException(e.toString());
		}
       

        // Reached only when every scalar and all five lists were read without error.
        return sceneDetail;
	}
}
