/*
 * Order summary fixed at construction: there are no setters, so the values are read back only
 * through the getters and toString.
 */
package com.obvetec.zby.bean;

/** 订单详情 */
public class OrderDetail extends Entity {
	
	private String title;
	private String name;
	private String phone;
	private double totalMoney;
	private String date;
	
	public OrderDetail(int id, String title, String name, String phone, double totalMoney, String date) {
		this.id = id;
		this.title = title;
		this.name = name;
		this.phone = phone;
		this.totalMoney = totalMoney;
		this.date = date;
	}
	
	public String getTitle() {
		return title;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public String getDate() {
		return date;
	}
	
	/**
	 * Joins the five values into five lines. totalMoney prints the way Java renders a double, so
	 * 120 gives "120.0".
	 */
	@Override
	public String toString() {
		return "门票：" + title + "\n"
				+ "游玩日期：" + date + "\n"
				+ "取票人：" + name + "\n"
				+ "手机号码：" + phone + "\n"
				+ "总价：￥" + totalMoney;
	}
}
