/*
 * Inserts a separator after every groupCount characters of a string.
 */
package app.util;

import android.text.TextUtils;

public class StringGroupUtils {

    /**
     * 每隔xx位添加间隔符
     * @param originStr ：原始字符串
     * @param groupCount ：个数,如4,表示每隔4个字符加上seperator符号
     * @param separtor ：间隔符，如"-"
     * @return 增加间隔符后的新字符串
     */
    public static String insertSeparatorEvery(String originStr, int groupCount, String separtor) {
        // Null or empty input, a groupCount below 1, or input shorter than one group is returned
        // unchanged.
        if (TextUtils.isEmpty(originStr)) {
            return originStr;
        }
        if (groupCount < 1) {
            return originStr;
        }
        if (originStr.length() < groupCount) {
            return originStr;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            char[] chars = originStr.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                stringBuilder.append(chars[i]);
                // No separator follows the last character: "12345678" with 4 and "-" gives
                // "1234-5678", and "123456" gives "1234-56".
                if ((i+1) % groupCount == 0 && i != chars.length - 1) {
                    stringBuilder.append(separtor);
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originStr;
    }

}
