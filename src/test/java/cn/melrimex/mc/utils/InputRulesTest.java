/*
 * Plain JUnit checks, with no Robolectric runner, of the MatcheUtils validators for mobile
 * numbers, codes, ID cards and plates, the BankInfo lookup by card prefix, and the TimeCalculate
 * date formats.
 */
package cn.melrimex.mc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import org.junit.Test;

public class InputRulesTest {

	@Test
	public void loginAndAuthenticationChecks() {
		assertTrue(MatcheUtils.isMobileNumber("13901000001"));
		// A number starting with 12 is refused even at eleven digits, and the next case shows that
		// ten digits are refused.
		assertFalse(MatcheUtils.isMobileNumber("12901000001"));
		assertFalse(MatcheUtils.isMobileNumber("1390100000"));
		assertTrue(MatcheUtils.isPhoneCode("042917"));
		assertFalse(MatcheUtils.isPhoneCode("04291a"));
		// 18 digits with the GB 11643 check character, or the old 15 digits
		assertTrue(MatcheUtils.isIDCard("11010519491231002X"));
		// A lower-case x is accepted as the check character too.
		assertTrue(MatcheUtils.isIDCard("11010519491231002x"));
		// These are the same digits as the valid number but end in 1, so only the check character
		// is wrong.
		assertFalse(MatcheUtils.isIDCard("110105194912310021"));
		assertTrue(MatcheUtils.isIDCard("110105491231002"));
		// the plate after its province character: ordinary and new-energy
		assertTrue(MatcheUtils.isCarCard("A12345"));
		assertTrue(MatcheUtils.isCarCard("AD12345"));
		assertFalse(MatcheUtils.isCarCard("A1234"));
		// A digit where the letter after the province character belongs is refused.
		assertFalse(MatcheUtils.isCarCard("112345"));
	}

	@Test
	public void bankNameFromTheCardNumbersFirstSixDigits() {
		assertEquals("中国工商银行", BankInfo.getNameOfBank("6222021234567890123"));
		assertEquals("招商银行", BankInfo.getNameOfBank("6225881234567890"));
		// An unknown prefix and a number shorter than six digits both give the empty string, not
		// null.
		assertEquals("", BankInfo.getNameOfBank("9999991234567890"));
		assertEquals("", BankInfo.getNameOfBank("62"));
	}

	@Test
	public void timeFormatsOfTheLists() {
		// GregorianCalendar months are zero-based, so 2 is March and every expected string reads
		// 03-08; both sides use the default time zone.
		long time = new GregorianCalendar(2016, 2, 8, 14, 5).getTimeInMillis();
		assertEquals("2016.03.08", TimeCalculate.longPointDate(time));
		assertEquals("03-08 14:05", TimeCalculate.getFormatTimeNotYear(time));
		assertEquals("2016-03-08 14:05", TimeCalculate.getFormatTimeInt(time));
	}
}
