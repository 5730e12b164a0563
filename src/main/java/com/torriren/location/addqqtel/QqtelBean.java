/*
 * Holds one family number as a name and a phone string, the row shape that LocationDpAdapter reads
 * back.
 */
package com.torriren.location.addqqtel;

/**
 * 亲情号码：姓名和手机号
 */
public class QqtelBean {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
