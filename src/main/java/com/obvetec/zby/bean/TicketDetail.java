/*
 * Carries the data for one ticket option. This covers its title, original and current price, and
 * how far ahead it must be booked, with a unit label. It also holds the content and agreement
 * text, a scenic id and name, the first ticket's agreement text and a customer-service phone
 * number. TicketDetailList fills it through setters; the full constructor sets everything except
 * sid, sname and first_xieyi.
 */
package com.obvetec.zby.bean;

public class TicketDetail extends Entity{
	
	private int id;//id
	private String title;//名称
	private double price;//原价
	private double sell_price;//现价
	/**
	 * A count in the unit given by day_or_hour, so it is not always days.
	 */
	private int before_day;//提前
	private String content;//内容
	private String xieyi;//协议
	/**
	 * Holds "天" or "小时" as chosen by TicketDetailList, and tells how to read before_day.
	 */
	private String day_or_hour;//天或小时
	
	private int sid;
	private String sname;
	/**
	 * TicketDetailList sets this only on the first ticket of a list.
	 */
	private String first_xieyi;
	/**
	 * Kept as a long because TicketDetailList reads it with getLong from the response level, not
	 * per ticket.
	 */
	private long kefu_tel;//客服电话
	
	public TicketDetail() {
		//默认构造
	}
	/**
	 * Leaves sid, sname and first_xieyi at their defaults.
	 */
	public TicketDetail(int id, String title, double price, double sell_price, int before_day, String content, String xieyi,String day_or_hour,long kefu_tel) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.sell_price = sell_price;
        this.before_day = before_day;
        this.content = content;
        this.xieyi = xieyi;
        this.day_or_hour = day_or_hour;
        this.kefu_tel = kefu_tel;
        
    }
	
	
	/**
	 * Returns this class's own id field rather than anything held by Entity. setId writes that
	 * same field.
	 */
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getBefore_day() {
		return before_day;
	}
	public void setBefore_day(int before_day) {
		this.before_day = before_day;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getXieyi() {
		return xieyi;
	}
	public void setXieyi(String xieyi) {
		this.xieyi = xieyi;
	}
	public String getDay_or_hour() {
		return day_or_hour;
	}
	public void setDay_or_hour(String day_or_hour) {
		this.day_or_hour = day_or_hour;
	}
	public double getSell_price() {
		return sell_price;
	}
	public void setSell_price(double sell_price) {
		this.sell_price = sell_price;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getFirst_xieyi() {
		return first_xieyi;
	}
	public void setFirst_xieyi(String first_xieyi) {
		this.first_xieyi = first_xieyi;
	}
	public long getKefu_tel() {
		return kefu_tel;
	}
	public void setKefu_tel(long kefu_tel) {
		this.kefu_tel = kefu_tel;
	}
	

}
