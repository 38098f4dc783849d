/*
 * Pairs a QR code string with a phone number, both kept as strings with pass-through accessors and
 * null until set.
 */
package com.pridalio.youjifu_for_business.entity;

public class Qrcode {
	private String qrcode;
	private String telphone;

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

}
