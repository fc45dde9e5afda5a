package cn.melrimex.mc.utils;

import java.util.regex.Pattern;

/**
 * Input checks and display helpers for phone numbers, codes, ID cards and plates.
 */
public class MatcheUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
	/** Plate without the province character: a letter, then 5 (6 for new-energy) letters/digits. */
	private static final Pattern CAR = Pattern.compile("^[A-Za-z][A-Za-z0-9]{5,6}$");
	private static final Pattern ID15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/** Mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/** SMS verification code: 4 to 6 digits. */
	public static boolean isPhoneCode(String text) {
		return text != null && CODE.matcher(text).matches();
	}

	/** Resident ID: 15 digits, or 18 with a valid check character (GB 11643). */
	public static boolean isIDCard(String text) {
		if (text == null)
			return false;
		if (ID15.matcher(text).matches())
			return true;
		if (!ID18.matcher(text).matches())
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (text.charAt(i) - '0') * ID_WEIGHTS[i];
		return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(text.charAt(17));
	}

	public static boolean isCarCard(String text) {
		return text != null && CAR.matcher(text).matches();
	}

	/** 13812345678 → 138****5678; shorter text is returned as it is. */
	public static String getPassTel(String tel) {
		if (tel == null || tel.length() < 11)
			return tel;
		return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
	}

	/** bus_img is a comma-separated list; never null, one entry per slot ({""} for null or ""). */
	public static String[] splitShow(String text) {
		return text == null ? new String[] { "" } : text.split(",", -1);
	}
}
