/*
 * Parses a photo response into display rows of up to three image paths each. parse walks the
 * "result" array in steps of three, packing consecutive "photo" values into one Photo, and reads
 * the total photo count from the "other" object.
 */
package com.obvetec.zby.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoList extends Entity {

	private int pageSize;
	private int photoNum;
	private List<Photo> photoList = new ArrayList<Photo>();

	public int getPageSize() {
		return pageSize;
	}
	
	public int getPhotoNum() {
		return photoNum;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}

	private Photo photo;

	public static PhotoList parse(InputStream inputStream)
			throws JSONException {
		PhotoList photoList = new PhotoList();
		String str = convertStreamToString(inputStream);
		
		JSONArray result = new JSONObject(str).getJSONArray("result");
		JSONObject other_json = new JSONObject(str).getJSONObject("other");
		if (result.length() > 0) {

			// three photos per row
			for (int i = 0; i < result.length(); i += 3) {
				Photo photo = new Photo();
				photo.setPhoto1(result.getJSONObject(i).getString("photo"));
				// The bounds checks allow a partial last row. With 7 results the rows start at i =
				// 0, 3 and 6, and the last Photo has only photo1 set.
				if ((i + 1) < result.length()) {
					photo.setPhoto2(result.getJSONObject(i + 1).getString(
							"photo"));
				}
				if ((i + 2) < result.length()) {
					photo.setPhoto3(result.getJSONObject(i + 2).getString(
							"photo"));
				}
				photoList.getPhotoList().add(photo);
			}
		}
		// pageSize is the raw result count, not the row count, so 7 results give 7 here but only 3
		// rows.
		photoList.pageSize = result.length();
		photoList.photoNum = other_json.getInt("photo_num");
		return photoList;
	}

}
