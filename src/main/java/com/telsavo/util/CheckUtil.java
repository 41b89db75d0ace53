/*
 * Static checks on form input; each of them returns false for null.
 */
package com.telsavo.util;

/**
 * 输入校验
 */
public class CheckUtil {

    /**
     * 11位大陆手机号
     */
    public static boolean isMobileNO(String phone) {
        // matches must cover the whole string: "1", then a digit from 3 to 9, then nine more
        // digits, eleven digits in total.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 16到19位数字，并通过Luhn校验
     */
    public static boolean isBankCard(String card) {
        if (card == null || !card.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int digit = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    // Reading from the right, every second digit is doubled, and a result over 9
                    // becomes its digit sum (7 gives 14, then 5). For 4111111111111111 the sum is
                    // 30, so the card passes.
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * 6位数字验证码
     */
    public static boolean isIdenCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /**
     * 密码至少6位
     */
    public static boolean isPSD(String password) {
        return password != null && password.length() >= 6;
    }
}
