/*
 * Plain data holder for one recommended app: title, icon, content, package string and url, all
 * strings, plus the int id from Entity. AppLinkList.parse fills every field from JSON keys with
 * the same names.
 */
package com.obvetec.zby.bean;

/** 推荐应用 */
public class AppLink extends Entity {
	
	private String title;
	private String icon;
	private String content;
	private String package_str;
	private String url;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPackage_str() {
		return package_str;
	}
	public void setPackage_str(String package_str) {
		this.package_str = package_str;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
