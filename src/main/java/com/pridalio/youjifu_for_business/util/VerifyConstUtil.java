/*
 * Checks input strings against regular expressions that must match the whole string, for account,
 * phone, verification code and password formats.
 */
package com.pridalio.youjifu_for_business.util;

import java.util.regex.Pattern;

public class VerifyConstUtil {
	public static boolean verifyAccount (String account) {
		boolean flag = false;
		String pattern = "[0-9,a-z,A-Z]{5,20}";
		if (Pattern.matches(pattern, account)) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	public  static  boolean  verifyPhone (String phone) {
		boolean flag = false;
		// Exactly 11 digits, such as 12345678901, with no spaces or plus sign.
		String pattern = "[0-9]{11}";
		if (Pattern.matches(pattern, phone)) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	public  static  boolean  verifyVerifyCode (String veriryCode) {
		boolean flag = false;
		// One to six digits: "7" and "123456" pass, and "1234567" fails.
		String pattern = "[0-9]{1,6}";
		if (Pattern.matches(pattern, veriryCode)) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	public  static  boolean  verifyPwd(String pwd) {
		boolean flag = false;
		// Any six to eighteen characters, except that the dot does not match line terminators.
		String pattern = ".{6,18}";
		if (Pattern.matches(pattern, pwd)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
