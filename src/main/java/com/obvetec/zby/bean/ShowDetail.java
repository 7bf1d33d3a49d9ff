/*
 * Holds the detail of one show with its image gallery and builds it from a JSON response. parse
 * takes the header values from the top-level "other" object and the image entries from the
 * "result" array. Each entry becomes a Bangdan in img_list and also adds to a flat list of image
 * paths. After parse, imgUrl_list holds the cover image first and then one path per result entry.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class ShowDetail extends Entity {

	public final static int CATALOG_ALL = 1;

    /**
     * sid and sc_name are read from "other" along with the display texts.
     */
    private int sid;
	private String sc_name;
	private String cover;
	private String title;
	private String content;
	private String tieshi_text;
	private String local_text;
	private String ticket_text;
	private String phone_text;
	private String time_text;
	private int is_favorite;
	private BangdanList img_list;
	/**
	 * Unlike img_list, this field has no initial value and stays null until parse or
	 * setImgUrl_list sets it.
	 */
	private List<String> imgUrl_list;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTieshi_text() {
		return tieshi_text;
	}

	public void setTieshi_text(String tieshi_text) {
		this.tieshi_text = tieshi_text;
	}

	public String getLocal_text() {
		return local_text;
	}

	public void setLocal_text(String local_text) {
		this.local_text = local_text;
	}

	public String getTicket_text() {
		return ticket_text;
	}

	public void setTicket_text(String ticket_text) {
		this.ticket_text = ticket_text;
	}

	public String getPhone_text() {
		return phone_text;
	}

	public void setPhone_text(String phone_text) {
		this.phone_text = phone_text;
	}

	public String getTime_text() {
		return time_text;
	}

	public void setTime_text(String time_text) {
		this.time_text = time_text;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	/**
	 * Reads the header from "other" and the image entries from "result"; failures are printed and
	 * thrown on as a JSONException, never a partial object.
	 */
	public static ShowDetail parse(InputStream inputStream)
			throws JSONException {
		ShowDetail showdetail = new ShowDetail();
		// Set before parsing so getImg_list() is non-null.
		showdetail.setImg_list(new BangdanList());
		// The stream is read outside the try block, so a failure while reading it is not printed
		// or rewrapped by the catch below.
		String str = convertStreamToString(inputStream);
		try {

			// The same string is parsed twice, once here for "other" and once below for "result";
			// both keys are required.
			JSONObject other = new JSONObject(str).getJSONObject("other");

			showdetail.cover = other.getString("cover_pic");
			showdetail.title = other.getString("title");
			showdetail.content = other.getString("content");
			// Field and key names differ here: tieshi_text comes from "tips", local_text from
			// "address", time_text from "timer", and is_favorite from "favorite".
			showdetail.tieshi_text = other.getString("tips");
			showdetail.local_text = other.getString("address");
			showdetail.ticket_text = other.getString("ticket");
			showdetail.phone_text = other.getString("phone");
			showdetail.time_text = other.getString("timer");
			showdetail.is_favorite = other.getInt("favorite");
			showdetail.sid = other.getInt("sid");
			showdetail.sc_name = other.getString("sc_name");
			List<String> img_url_list = new ArrayList<String>();
			// The cover goes in first. With three result entries, imgUrl_list ends up as cover,
			// img0, img1, img2: four items against three Bangdan entries.
			img_url_list.add(other.getString("cover_pic"));

			JSONArray result = new JSONObject(str).getJSONArray("result");
			BangdanList tlist = new BangdanList();
			if (result.length() > 0) {

				for (int i = 0; i < result.length(); i++) {
					JSONObject jo = result.getJSONObject(i);

					Bangdan bangdan = new Bangdan();
					// Each Bangdan takes its title from "content" and its image from "img".
					bangdan.setTitle(jo.getString("content") + "");
					bangdan.setImage(jo.getString("img") + "");

					tlist.getBangdanlist().add(bangdan);
					img_url_list.add(jo.getString("img"));
				}
			}
			// Both lists are assigned only after the loop completes.
			showdetail.img_list = tlist;
			showdetail.setImgUrl_list(img_url_list);

		} catch (Exception e) {
			// The rethrown JSONException carries only the original's toString() text as its
			// message.
			e.printStackTrace();
			throw new JSONException(e.toString());
		}

		return showdetail;
	}

	public BangdanList getImg_list() {
		return img_list;
	}

	public void setImg_list(BangdanList img_list) {
		this.img_list = img_list;
	}

	public List<String> getImgUrl_list() {
		return imgUrl_list;
	}

	public void setImgUrl_list(List<String> imgUrl_list) {
		this.imgUrl_list = imgUrl_list;
	}
	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getSc_name() {
		return sc_name;
	}

	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}

}
