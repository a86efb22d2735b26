/*
 * Converts distances between kilometres and miles and formats numbers to one decimal place. Each
 * conversion multiplies with BigDecimal, rounds half-even to one place, and parses the text back
 * with BleParser.parseDouble.
 */
package com.evrotro.app.units;

import com.evrotro.app.modules.bluetooth.BleParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 单位 转化
 *
 */
public class UnitConverter {

    /**
     * 格式化 double
     */
    public static String formatDouble(double num) {
        // This pads to at least two integer digits, so 3.14 becomes "03.1".
        DecimalFormat df = new DecimalFormat("00.0");
        return df.format(num);
    }

    /**
     * 格式化 BigDecimal
     */
    public static String formatBigDecimal(BigDecimal num) {
        // Half-even rounding: 2.25 gives 2.2 and 2.35 gives 2.4.
        return num.setScale(1, RoundingMode.HALF_EVEN).toString();
    }

    /**
     * 公里英里 转化
     */
    public static double kmToMiles(double km) {
        BigDecimal kmValue = new BigDecimal(km);
        BigDecimal milesValue = kmValue.multiply(new BigDecimal(0.6213712));
        // For example, 10 km gives 6.213712…, which is formatted as 6.2.
        return BleParser.parseDouble(formatBigDecimal(milesValue));
    }

    /**
     * 英里公里 转化
     */
    public static double milesToKm(double miles) {
        BigDecimal milesValue = new BigDecimal(miles);
        // For example, 10 miles gives 16.09344, which is formatted as 16.1.
        BigDecimal kmValue = milesValue.multiply(new BigDecimal(1.609344));
        return BleParser.parseDouble(formatBigDecimal(kmValue));
    }
}
