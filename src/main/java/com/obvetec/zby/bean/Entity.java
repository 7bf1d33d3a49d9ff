/*
 * Abstract base that gives the data holders an int id and a helper that reads a whole stream into
 * one string.
 */
package com.obvetec.zby.bean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 实体类
 *
 */
public abstract class Entity extends Base {

	protected int id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 把返回的数据流读成字符串（UTF-8）
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, UTF8));
			String line;
			// Each line loses its terminator and gets "\n" appended, so "a\r\nb" becomes "a\nb\n".
			// On a read error the text read so far is returned, and the finally block closes the
			// stream in every case.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
