/*
 * Static helpers that turn text and bytes from the device into values: substring tests classify a
 * line, splitters pull fields out by position, and the parse methods convert them. Every numeric
 * parse goes through parseInt, parseIntWithRadix, parseFloat or parseDouble. These return 0 for an
 * empty string, and log and return 0 for text the JDK parser rejects, so 0 also stands for a
 * failed parse. Splitting by index is not guarded: a missing field throws
 * ArrayIndexOutOfBoundsException before any parse runs.
 */
package com.evrotro.app.modules.bluetooth;

import com.evrotro.app.log.FileLogger;

import java.util.Arrays;

public class BleParser {
    /**
     * Log tag passed to FileLogger when a parse fails.
     */
    protected static final String tag = "SW->" + BleParser.class.getSimpleName();

    /**
     * Three-byte command with no terminator appended; KeyExchangeTask sends the KTR one.
     */
    public static byte[] getKsrCommand() {
        return new byte[]{75, 83, 82};
    }

    public static byte[] getKarCommand() {
        // Each command getter builds a new array per call, so a caller may change the returned
        // bytes without affecting later calls.
        return new byte[]{75, 65, 82};
    }

    public static byte[] getKtrCommand() {
        return new byte[]{75, 84, 82};
    }

    public static int parseModelVersion(byte[] data) {
        // Arrays.copyOfRange pads with zero bytes when data is shorter than the range, so a short
        // packet fails the hex parse and yields 0; it throws only when data is shorter than the
        // range start.
        byte[] bytes = Arrays.copyOfRange(data, 0, 2);
        // Each field is two hex digits: for data beginning "0A0203", model is 10, hardware version
        // 2 and config version 3.
        return parseIntWithRadix(new String(bytes), 16);
    }

    public static int parseHardwareVersion(byte[] data) {
        byte[] bytes = Arrays.copyOfRange(data, 2, 4);
        return parseIntWithRadix(new String(bytes), 16);
    }

    public static int parseConfigVersion(byte[] data) {
        byte[] bytes = Arrays.copyOfRange(data, 4, 6);
        return parseIntWithRadix(new String(bytes), 16);
    }

    public static float parseKoofyVersion(String text) {
        // Takes everything after the banner and one separator character, so the banner must start
        // the text: "BLE KOOFY 1.2" gives 1.2f, while text shorter than ten characters throws.
        return parseFloat(text.substring("BLE KOOFY".length() + 1).trim());
    }

    public static String parseDeviceName(String text) {
        String result = new String("");
        // Returns the six characters after the prefix: "EVROTRO123456XY" gives "123456". Fewer
        // than six after the prefix throws StringIndexOutOfBoundsException, and any other prefix
        // gives an empty string.
        if (text.startsWith("EVROTRO")) {
            return text.substring("EVROTRO".length(), "EVROTRO".length() + 6);
        }
        return text.startsWith("HX") ? text.substring("HX".length(), "HX".length() + 6) : result;
    }

    public static boolean isSoftwareVersion(String text) {
        return text.contains("software version");
    }

    public static boolean isKoofyBanner(String text) {
        return text.contains("BLE KOOFY");
    }

    public static boolean isFactoryMode(String text) {
        return text.contains("entered factory mod");
    }

    public static boolean isSpeedMode(String text) {
        return text.contains("speed mode");
    }

    public static boolean hasComma(String text) {
        return text.contains(",");
    }

    public static boolean isPdd2d(String text) {
        return text.contains("pdd2d=");
    }

    public static boolean isPid2(String text) {
        return text.contains("pid2=");
    }

    public static boolean isTripleCsv(String text) {
        // String.split drops trailing empty fields, so "1,2," counts as two and fails, while
        // "1,,3" counts as three.
        return text.split(",").length == 3;
    }

    public static boolean isAudioLine(String text) {
        return text.contains("audio=");
    }

    public static int parseSecondInt(String text) {
        // Splits on either a colon or a comma: "x:10,20" gives 10 here and 20 from parseThirdInt.
        return parseInt(text.split(":|,")[1].trim());
    }

    public static int parseThirdInt(String text) {
        return parseInt(text.split(":|,")[2].trim());
    }

    public static int parseAssignedInt(String text) {
        // Takes the text between the first and any second '=': "pid2= 7" trims to 7.
        return parseInt(text.split("=")[1].trim());
    }

    public static float parseFirstFloat(String text) {
        return parseFloat(text.split(",")[0].trim());
    }

    public static float parseSecondFloat(String text) {
        return parseFloat(text.split(",")[1].trim());
    }

    public static float parseThirdFloat(String text) {
        return parseFloat(text.split(",")[2].trim());
    }

    public static float parseColonFloat(String text) {
        return parseFloat(text.split(":")[1].trim());
    }

    public static int parseInt(String text) {
        int result = 0;
        // An empty string returns 0 without logging; spaces are not trimmed here, so callers trim
        // first.
        if (text.length() > 0) {
            try {
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                FileLogger.error(tag, "int v=" + text);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int parseIntWithRadix(String text, int radix) {
        int result = 0;
        if (text.length() > 0) {
            try {
                // Radix 16 accepts upper or lower case digits and a leading sign, so "0a" and "0A"
                // both give 10.
                result = Integer.parseInt(text, radix);
            } catch (NumberFormatException e) {
                FileLogger.error(tag, "int v=" + text);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float parseFloat(String text) {
        float result = 0.0f;
        if (text.length() > 0) {
            try {
                // Float.parseFloat itself ignores surrounding whitespace and accepts forms such as
                // "1e3" or "NaN".
                result = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                FileLogger.error(tag, "float v=" + text);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static double parseDouble(String text) {
        double result = 0.0;
        if (text.length() > 0) {
            try {
                result = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                FileLogger.error(tag, "float v=" + text);
                e.printStackTrace();
            }
        }
        return result;
    }
}
