/*
 * Pins the rules of CheckUtil's four validators by feeding each of them accepted and rejected
 * strings and asserting the boolean results. The cases share no state, so their order does not
 * matter.
 */
package com.telsavo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavo.util.CheckUtil;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingOneThreeToNine() {
        // Eleven digits starting 13 or 19 pass, while a start of 12, ten or twelve digits, a
        // letter or an empty string fail.
        assertTrue(CheckUtil.isMobileNO("13800000001"));
        assertTrue(CheckUtil.isMobileNO("19912345678"));
        assertFalse(CheckUtil.isMobileNO("12800000001"));
        assertFalse(CheckUtil.isMobileNO("1380000000"));
        assertFalse(CheckUtil.isMobileNO("138000000012"));
        assertFalse(CheckUtil.isMobileNO("1380000000a"));
        assertFalse(CheckUtil.isMobileNO(""));
    }

    @Test
    public void bankCardsAreSixteenToNineteenDigitsPassingLuhn() {
        assertTrue(CheckUtil.isBankCard("4111111111111111"));
        assertTrue(CheckUtil.isBankCard("6011000990139424"));
        assertTrue(CheckUtil.isBankCard("6212345678901234569"));
        // Luhn on 4111111111111111 doubles every second digit from the right, so the 4 becomes 8
        // and seven 1s become 2s. With the eight undoubled 1s the sum is 8 + 14 + 8 = 30, a
        // multiple of 10; ending in 2 gives 31, which fails.
        assertFalse(CheckUtil.isBankCard("4111111111111112"));
        assertFalse(CheckUtil.isBankCard("411111111111111"));
        assertFalse(CheckUtil.isBankCard("41111111111111111111"));
        assertFalse(CheckUtil.isBankCard("4111 1111 1111 1111"));
        assertFalse(CheckUtil.isBankCard(""));
    }

    @Test
    public void codesAreSixDigitsAndPasswordsAtLeastSixCharacters() {
        // A leading zero still counts toward the six digits.
        assertTrue(CheckUtil.isIdenCode("012345"));
        assertFalse(CheckUtil.isIdenCode("12345"));
        assertFalse(CheckUtil.isIdenCode("1234567"));
        assertFalse(CheckUtil.isIdenCode("12345a"));
        assertTrue(CheckUtil.isPSD("abc123"));
        assertFalse(CheckUtil.isPSD("abc12"));
        assertFalse(CheckUtil.isPSD(""));
    }
}
