/*
 * Reads and overwrites small text files in the app's private storage as UTF-8 strings: read
 * gathers every byte through a 1 KB buffer before decoding, and write replaces any earlier content
 * with a single write.
 */
package com.obvetec.zby.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.content.Context;

/**
 * 应用私有文件的读写
 */
public class FileUtils {

	/**
	 * 读取私有文件的内容；文件不存在或出错时返回空字符串
	 */
	public static String read(Context context, String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Decoding happens only once all bytes are gathered, so a multi-byte UTF-8 character
			// split across two 1 KB reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			// A missing file ends up here as well, so callers cannot tell an absent file from an
			// empty one.
			return "";
		}
	}

	/**
	 * 写入私有文件（覆盖原有内容）
	 */
	public static void write(Context context, String fileName, String content) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
