/*
 * Wraps failures from network requests in one checked exception. It records a failure kind and,
 * for HTTP status failures, the status code, and later turns the kind into a localized short
 * toast. The constructor is private, so instances come only from the static factories, and
 * makeToast is the one place that reads the stored type and code.
 */
package com.obvetec.zby;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 */
public class AppException extends Exception {

	/** 定义异常类型 */
	private final static byte TYPE_NETWORK 	= 0x01;
	private final static byte TYPE_IO	 	= 0x02;
	private final static byte TYPE_PARSE	 	= 0x03;
	private final static byte TYPE_HTTP_CODE	= 0x04;
	private final static byte TYPE_HTTP_ERROR= 0x05;
	
	/**
	 * Failure kind, one of the TYPE_ constants; any value without its own case, TYPE_PARSE
	 * included, shows the parse-failure message.
	 */
	private byte type;
	private int code;
	
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}
	
	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			msg = ctx.getString(R.string.http_status_code_error, code);
			break;
		case TYPE_HTTP_ERROR:
			msg = ctx.getString(R.string.http_exception_error);
			break;
		case TYPE_NETWORK:
			msg = ctx.getString(R.string.network_not_connected);
			break;
		case TYPE_IO:
			msg = ctx.getString(R.string.io_exception_error);
			break;
		default:
			msg = ctx.getString(R.string.xml_parser_failed);
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}
	
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}
	
	/** 网络请求中的异常：连不上、读写出错，或返回的数据无法解析 */
	public static AppException network(Exception e) {
		// Both specific exceptions are subclasses of IOException, so they must be tested first or
		// every connection failure would be reported as a plain read/write error.
		if(e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}
		else if(e instanceof IOException) {
			return new AppException(TYPE_IO, 0, e);
		}
		return new AppException(TYPE_PARSE, 0, e);
	}
}
