/*
 * String checks and URL building: emptiness tests, appending a UTF-8 encoded query string, and
 * regex checks for mobile numbers, emails, Chinese names and Chinese ID numbers. The 18-digit ID
 * form is also verified by its check character. Each validator returns false on null.
 */
package com.drabetro.ctmediacloud.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 空、只有空白或文字 "null" 都算空
     */
    public static boolean isEmptyStr(String str) {
        // For example, "  NULL " trims to "NULL" and counts as empty, while "nullable" does not.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 把参数(值做 UTF-8 编码)接到 url 后面
     */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Joins with & when the url already has a query, so "a?x=1" plus {y=2} gives "a?x=1&y=2".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder applies form encoding, so a space becomes + rather than %20.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Drops the & left after the last pair. params is non-empty here, so there is always one
        // to drop.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches requires the whole string to match, so "+8613800000000" and 12-digit numbers
        // fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 姓名：2 到 15 个汉字，可含间隔号
     */
    public static boolean isName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    /**
     * 18 位身份证号(末位可为 X，校验码须正确)或 15 位老号码
     */
    public static boolean isIdentityNumber(String id) {
        if (id == null) {
            return false;
        }
        // Any 15 digits pass, with no check-character test.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // The weighted sum of the first 17 digits, taken mod 11, indexes the expected last
        // character. For example, seventeen 1s give a sum of 100, and 100 % 11 = 1, so the last
        // character must be '0'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // toUpperCase lets a lowercase x match the X at index 2.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
