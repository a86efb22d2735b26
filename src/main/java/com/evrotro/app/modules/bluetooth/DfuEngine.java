/*
 * Sends a firmware image in the manner of XMODEM with CRC. setData loads the image and restarts at
 * packet 1, and findStart waits for three consecutive 'C' requests. Each onResponse call then
 * either builds the next 133-byte frame or reacts to the device's reply: it advances 128 bytes on
 * ACK, rebuilds the same frame on NAK, and finally offers a single EOT byte.
 */
package com.evrotro.app.modules.bluetooth;

import com.evrotro.app.log.FileLogger;

public class DfuEngine
{
  protected static final String TAG = "SW->"+DfuEngine.class.getSimpleName();

  public final char SOH = 0x01;
  public final char STX = 0x02;
  public final char EOT = 0x04;
  public final char ACK = 0x06;
  public final char NAK = 0x15;
  public final char CAN = 0x18;
  public final char CRC_REQUEST = 'C';
  public final char ETX = 0x03;

  public final int PACKET_SIZE = 128;
  /**
   * A header of SOH, the packet number and its complement, then 128 data bytes and two CRC bytes:
   * 133 in all.
   */
  private final int FRAME_SIZE = PACKET_SIZE+5;
  private final int LF = 10;
  private final byte SUB = 0x1A;

  public byte[] data = null;
  public int dataLength = 0;
  public byte[] frame = null;
  public int frameLength = 0;

  public int crcRequestCount = 0;

  private int state = 0;
  private int index = 0;
  public int packetNumber = 1;
  private byte[] frameBuffer = new byte[FRAME_SIZE];

  /**
   * 16-bit CRC starting at 0, folded in one byte at a time with shifts and XORs rather than a
   * table.
   */
  private int crc16(byte[] buf, int offset, int len) {
   int crc = 0x00000;
   for (int pos = 0; pos < len; pos++) {
    int next = (crc >> 8 | crc << 8) & 0xffff;
    next ^= buf[offset+pos] & 255;   //  XOR byte into least sig. byte of crc
    next ^= (next & 0xff) >> 4;     //  XOR high 4 bits with low 4 bits
    next ^= (next << 12) & 0xffff;  //  XOR low 4 bits into the high 4 bits
    next ^= (next & 0xff) << 5;
    crc = next & 0xffff;
   }
   return crc;
  }

  /**
   * Returns false once index reaches dataLength. A 300-byte image gives packets of 128, 128 and 44
   * bytes, the last padded with 84 bytes of 0xFF.
   */
  private boolean buildFrame() {

    if(dataLength>index) {

      int rl = dataLength-index;
      if (rl > PACKET_SIZE) {
        rl = PACKET_SIZE;
      }

      for (int i = 0; i < rl; i++) {
        frameBuffer[i + 3] = data[index+i];
      }
      // pad the last packet with 0xFF
      if (rl < PACKET_SIZE) {
        for (int i = rl; i < PACKET_SIZE; i++) {
          frameBuffer[i + 3] = -1;
        }
      }

      int pos = 0;

      frameBuffer[pos] = (byte)SOH;
      pos++;
      frameBuffer[pos] = (byte)packetNumber;
      pos++;
      // Packet 1 is sent as 0x01 followed by 0xFE; the byte cast wraps packet 256 to 0.
      frameBuffer[pos] = (byte)~packetNumber;
      pos++;

      // The CRC covers only the data bytes and is stored high byte first.
      int crc = crc16(frameBuffer,3,PACKET_SIZE);
      frameBuffer[FRAME_SIZE-2] = (byte)(crc >> 8);
      frameBuffer[FRAME_SIZE-1] = (byte)(crc >> 0);

      return true;
    }

    return false;
  }

  /**
   * Counts consecutive 'C' bytes, carrying the count across calls, and returns the bytes left from
   * the third one, else 0; for "xCCCy" it stops at index 3 and returns 2.
   */
  public int findStart(byte[] data, int len) {
    int i = 0;
    for(i=0; i<len; i++) {
      if(data[i]==CRC_REQUEST) {
        crcRequestCount++;
        if(crcRequestCount>=3) {
          break;
        }
      } else {
        crcRequestCount = 0;
      }
    }
    return len-i;
  }

  public void setData(byte[] data, int len) {
    this.data = data;
    this.dataLength = len;
    frame = null;
    frameLength = 0;
    crcRequestCount = 0;
    state = 0;
    index = 0;
    packetNumber = 1;
  }

  /**
   * Returns false after an unexpected reply or once EOT is prepared; a state-1 call with an empty
   * buffer changes nothing and returns true.
   */
  public boolean onResponse(byte[] buffer, int len) {
    if(state==0) { // Data output
      if (buildFrame()) {
        frame = frameBuffer;
        frameLength = FRAME_SIZE;
        state = 1;
      } else if(dataLength>0 && index>=dataLength) {
        frame = new byte[1];
        frame[0] = EOT;
        frameLength = 1;
        FileLogger.error(TAG, "mInLength=" + dataLength + ",mIndex=" + index);
        return false;
      }
    } else if(len>0 && state==1) {

      switch(buffer[0]) {
        case ACK:
          packetNumber++;
          index += PACKET_SIZE;
          break;
        case NAK:
          // the same frame is built again below
          break;
        default:
          FileLogger.error(TAG, "length=" + len + ",mState=" + state + ",buffer[0]=" + (int) buffer[0]);
          return false;
      }

      state = 0;
      // Builds the next frame at once, so frame is ready when this call returns.
      onResponse(null, 0);
    }
    return true;
  }
}
