/*
 * Converts byte arrays to uppercase hex text or to printable ASCII. Each byte is masked to 0–255
 * and split into two nibbles that index HEX_DIGITS, which gives two characters per byte. toAscii
 * and isPrintable treat the range from space to tilde as printable.
 */
package com.evrotro.app.log;

/**
 * HEX工具类
 */
public class HexUtils {

    // 16进制数字
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 转16进制
     */
    public static String toHex(byte[] bytes) {
        // Each byte takes two hex characters, so an empty array yields an empty string.
        char[] chars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            // Masking turns negative bytes into 0–255; for example, -1 becomes 255 and prints as
            // FF.
            int v = bytes[j] & 0xFF;
            // 十进制的 0 <--> 0000 0000 <--> 文字[0]
            // 二级制 右移4位 = 高4位
            chars[j * 2] = HEX_DIGITS[v >>> 4];
            // 低4位
            chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        // char[] --> String
        return new String(chars);
    }

    /**
     * 转 16进制
     * @param offset 字节数组的起点
     */
    public static String toHex(byte[] bytes, int offset, int _len) {
        int len = _len;
        // 起点 + 长度 超出 字节的长度
        if (offset + len > bytes.length) {
            // For example, length 4, offset 2 and _len 5 give len 2.
            len = bytes.length - offset;
        }
        // An offset past the end makes len negative; it is clamped to 0, so the result is empty.
        if (len < 0) {
            len = 0;
        }

        char[] chars = new char[len * 2];

        for (int j = 0; j < len; j++) {
            // bytes[j + offset] 起点 偏移量
            int v = bytes[j + offset] & 0xFF;
            // This is the same nibble split as toHex: byte 0xAB gives 171, 171 >>> 4 = 10 picks
            // 'A', and 171 & 0x0F = 11 picks 'B'.
            chars[j * 2] = HEX_DIGITS[v >>> 4];
            chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        return new String(chars);
    }

    /**
     * 字节转 ASCLL码
     */
    public static String toAscii(byte[] bytes) {

        char[] chars = new char[bytes.length];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            // Codes 32 to 126 are kept; for example, 0x0A and 0x80 both become '.'.
            if (v < ' ' || v > '~') {
                // 不属于 可打印范围
                chars[j] = '.';
            } else {
                // 转为字符
                chars[j] = (char) v;
            }
        }

        return new String(chars);
    }

    /**
     * 是否是 可打印范围
     */
    public static Boolean isPrintable(byte[] bytes) {

        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            // Unlike toAscii, this also counts newline, carriage return and tab as printable; an
            // empty array returns true.
            if ((v < ' ' || v > '~') && v != '\n' && v != '\r' && v != '\t') {
                return false;
            }
        }

        return true;
    }

}
