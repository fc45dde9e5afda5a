package cn.melrimex.mc.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank name from the first six digits of a card number (a few common BINs).
 */
public class BankInfo {

	private static final Map<String, String> BANKS = new HashMap<String, String>();

	static {
		BANKS.put("622202", "中国工商银行");
		BANKS.put("622208", "中国工商银行");
		BANKS.put("622848", "中国农业银行");
		BANKS.put("622700", "中国建设银行");
		BANKS.put("436742", "中国建设银行");
		BANKS.put("601382", "中国银行");
		BANKS.put("622262", "交通银行");
		BANKS.put("622588", "招商银行");
		BANKS.put("622188", "中国邮政储蓄银行");
		BANKS.put("622909", "兴业银行");
	}

	/** The bank name, or "" when the prefix is not known. */
	public static String getNameOfBank(String bin) {
		String name = bin == null || bin.length() < 6 ? null : BANKS.get(bin.substring(0, 6));
		return name == null ? "" : name;
	}
}
