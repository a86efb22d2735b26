/*
 * Pins BleParser's readers for device information and board text lines, including that malformed
 * numbers give 0 rather than throwing.
 */
package com.evrotro.app.modules.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleParserTest {

    @Test
    public void deviceInformationIsReadFromFixedHexFieldsAndTheBanner() {
        // The model characteristic holds two-character hex fields: 0A gives model 10, then
        // hardware 1 and config 2; a field that is not hex, like ZZ, gives 0.
        byte[] model = "0A0102".getBytes();
        assertEquals(10, BleParser.parseModelVersion(model));
        assertEquals(1, BleParser.parseHardwareVersion(model));
        assertEquals(2, BleParser.parseConfigVersion(model));
        assertEquals(0, BleParser.parseModelVersion("ZZ0102".getBytes()));
        assertTrue(BleParser.isKoofyBanner("BLE KOOFY 1.2"));
        assertEquals(1.2f, BleParser.parseKoofyVersion("BLE KOOFY 1.2"), 0);
        // Each recognised name prefix is stripped to leave the serial; a name with neither prefix
        // gives an empty string.
        assertEquals("000123", BleParser.parseDeviceName("HX000123"));
        assertEquals("123456", BleParser.parseDeviceName("EVROTRO123456"));
        assertEquals("", BleParser.parseDeviceName("Other"));
    }

    @Test
    public void boardLinesAreRecognisedAndTheirNumbersRead() {
        assertTrue(BleParser.isSoftwareVersion("software version:1.20\r\n"));
        assertEquals(1.2f, BleParser.parseColonFloat("software version:1.20\r\n"), 0);
        assertTrue(BleParser.isSpeedMode("speed mode:3,0\r\n"));
        // Fields split at the colon and then at commas, so in "speed mode:3,0" the second field is
        // 3 and the third is 0.
        assertEquals(3, BleParser.parseSecondInt("speed mode:3,0\r\n"));
        assertEquals(0, BleParser.parseThirdInt("speed mode:3,0\r\n"));
        assertTrue(BleParser.isAudioLine("audio=1\r\n"));
        assertEquals(1, BleParser.parseAssignedInt("audio=1\r\n"));
        assertTrue(BleParser.isFactoryMode("entered factory mode\r\n"));
        assertTrue(BleParser.isPid2("pid2=3.00,7.50,0.25"));
        assertFalse(BleParser.isPid2("pdd2d=3.00,7.50,0.25"));
        assertTrue(BleParser.isPdd2d("pdd2d=3.00,7.50,0.25"));
        assertTrue(BleParser.isTripleCsv("3.00,7.50,0.25"));
        // A triple needs three non-empty values, so a trailing empty field fails.
        assertFalse(BleParser.isTripleCsv("1,2,"));
        assertEquals(7.5f, BleParser.parseSecondFloat("3.00,7.50,0.25"), 0);
    }

    @Test
    public void malformedNumbersGiveZeroInsteadOfThrowing() {
        assertEquals(0f, BleParser.parseColonFloat("software version:abc"), 0);
        assertEquals(0, BleParser.parseSecondInt("speed mode:x,1"));
        assertEquals(0, BleParser.parseInt(""));
        // Parsing does not follow the locale, so a comma decimal is malformed and gives 0.0.
        assertEquals(0.0, BleParser.parseDouble("12,5"), 0);
        assertEquals(0, BleParser.parseIntWithRadix("G1", 16));
    }
}
