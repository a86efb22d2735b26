/*
 * Small string helpers that use HexUtils, the default charset and the default locale.
 */
package com.evrotro.app.log;

/**
 * String 工具类
 *
 */
public class StringUtils {

    /**
     * 转字符串
     */
    public static String decodeTrimmedString(byte[] bytes) {
        // 转为16进制
        String hex = HexUtils.toHex(bytes);
        // The last two hex characters belong to the last byte, so this is true only when that byte
        // is zero, and just that one byte is dropped.
        if (hex.endsWith("00")) {
            return new String(bytes, 0, bytes.length - 1);
        }
        // byte[] --> String
        return new String(bytes);
    }

    /**
     * 忽略大小写 判断开头字符串
     */
    public static boolean startsWithIgnoreCase(String a, String b) {
        // Both strings are lowercased with the default locale before the comparison.
        return a.toLowerCase().startsWith(b.toLowerCase());
    }
}
