package com.obvetec.zby.bean;

import java.io.Serializable;

/**
 * 数据基类
 *
 */
public abstract class Base implements Serializable
{
	/** 根节点 */
	public final static String NODE_ROOT = "oschina";
	
	/** 字符编码 */
	public final static String UTF8 = "UTF-8";

}
