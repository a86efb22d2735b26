/*
 * Pins the plain text helpers: hex and ASCII rendering of byte arrays, trimming of board strings,
 * and unit conversion with one-decimal formatting.
 */
package com.evrotro.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotro.app.units.UnitConverter;

import org.junit.Test;

import java.math.BigDecimal;

public class TextRulesTest {

    @Test
    public void hexAndAsciiRendering() {
        assertEquals("0AFF", HexUtils.toHex(new byte[]{0x0A, (byte) 0xFF}));
        // The range runs from index 1 and is cut at the array's end, so an end of 5 on three bytes
        // yields 02 and 03; a start past the end yields an empty string.
        assertEquals("0203", HexUtils.toHex(new byte[]{1, 2, 3}, 1, 5));
        assertEquals("", HexUtils.toHex(new byte[]{1, 2, 3}, 4, 2));
        assertEquals("A..", HexUtils.toAscii(new byte[]{'A', 7, 127}));
        assertTrue(HexUtils.isPrintable("ok\r\n\t".getBytes()));
        assertFalse(HexUtils.isPrintable(new byte[]{'K', 'T', 1}));
    }

    @Test
    public void stringsLoseOneTrailingZeroByte() {
        assertEquals("12.5,80", StringUtils.decodeTrimmedString("12.5,80\0".getBytes()));
        assertEquals("12.5,80", StringUtils.decodeTrimmedString("12.5,80".getBytes()));
        assertTrue(StringUtils.startsWithIgnoreCase("HX000123", "hx"));
        assertFalse(StringUtils.startsWithIgnoreCase("EVROTRO", "hx"));
    }

    @Test
    public void unitsConvertToOneDecimal() {
        // Results are rounded to one decimal, so 20 km becomes 12.4 miles and 12.4 miles converts
        // back to exactly 20.0.
        assertEquals(12.4, UnitConverter.kmToMiles(20), 0);
        assertEquals(20.0, UnitConverter.milesToKm(12.4), 0);
        assertEquals("07.0", UnitConverter.formatDouble(7));
        // Ties round to the even digit: 2.25 becomes 2.2 and 2.35 becomes 2.4. formatDouble pads
        // to two integer digits, so 7 becomes 07.0.
        assertEquals("2.2", UnitConverter.formatBigDecimal(new BigDecimal("2.25")));
        assertEquals("2.4", UnitConverter.formatBigDecimal(new BigDecimal("2.35")));
    }
}
