/*
 * Returns true only for a non-null string that fully matches the pattern; null yields false.
 */
package utils;

import java.util.regex.Pattern;

/**
 * 判断手机号
 */
public class PDphoneNumber {
	/** 大陆手机号：1开头，第二位3到9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
