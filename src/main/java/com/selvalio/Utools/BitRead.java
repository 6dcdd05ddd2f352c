/*
 * Extracts bit fields from byte buffers: a single bit, a masked field in one byte, or a masked
 * field in a big-endian pair of bytes. Each field is shifted down so that its lowest masked bit
 * lands at bit 0, and getMaskLeftZeroCnt supplies that shift. funcTest logs the output of all
 * three readers for a fixed sample array.
 */
package com.selvalio.Utools;

import android.util.Log;

public class BitRead
{
    private  String logTag = "BitRead";
    /**
     * Returns the index of the mask's lowest set bit within the first maskByteLen bits, or
     * maskByteLen when none is set; e.g. mask 0x38 gives 3.
     */
    private static int getMaskLeftZeroCnt(int mask , int maskByteLen)
    {
        for (int s= 0 ; s < maskByteLen ; s++)
        {
            if ( (  ((1 << s) & mask) > 0  ) )
            {
                return s;
            }
        }
        return maskByteLen;
    }

    /**
     * 1 bit  0 ~ 7
     * @param buffer
     * @param offset
     * @param bit 0 ~ 7
     * @return true / false
     */
    public  static boolean Read1Bit( byte[] buffer , int offset , int bit)
    {
        // Bit 0 is the least significant bit of buffer[offset].
        boolean res = (buffer[ offset ] & ( 1 << bit) )  != 0 ? true : false;
        return res;
    }


    public  static byte Read1Byte( byte buffer[] , int offset , int bitMask )
    {
        byte retData;
        byte rawData = buffer[offset];

        // Only the low 8 bits of bitMask count. Example: byte 0xda with mask 0x0E keeps 0x0A,
        // which the shift by 1 below turns into 5.
        retData = (byte)(rawData & (byte) bitMask) ;

        int retDataLeftZeroCnt = getMaskLeftZeroCnt(bitMask,8);
        retData  = (byte) (retData  >> retDataLeftZeroCnt);
        return  retData  ;
    }


    /**
     * Reads buffer[offset] and buffer[offset + 1], so offset must be at most length - 2.
     */
    public static int Read2Byte( byte buffer[] , int offset , int bitMask )
    {
        int retData;
        int rawData = buffer[offset];
        int rawData2 = buffer[offset + 1];

        // The first byte becomes the high byte, so 0x0a, 0xda give 0x0ada; masking each byte with
        // 0xff keeps bytes above 0x7f from sign-extending.
        rawData &= 0xff;
        rawData = (rawData << 8) ;
        rawData |= rawData2 &0xff  ;
        rawData &= 0xffff;

        // Example: mask 0xff00 on 0x0ada keeps 0x0a00, and the shift by 8 yields 0x0a; a zero mask
        // shifts by 16 and yields 0.
        retData = (rawData & bitMask);

        int retDataLeftZeroCnt = getMaskLeftZeroCnt(bitMask,16);
        retData  = (retData  >> retDataLeftZeroCnt) ;
        retData &= 0xffff;
        return  retData  ;
    }


    /**
     * Logs results only; nothing is checked or returned.
     */
    public  void funcTest()
    {
        byte raw[] = {0x0a,(byte) 0xda, 0x0b,(byte) 0xda 
        ,0x33, 0x27,(byte)0xad, (byte)0xfc};

        int intValue = 0;

        Log.d(logTag , "Bit Test: ");
        for (int idx = 0 ; idx < raw.length ; idx++)
        {
            intValue = raw[ idx] &0xff;
            Log.d(logTag , "Raw["+idx+"]="+Integer.toBinaryString(intValue)
                                + " : "+ (Read1Bit(raw,idx,7) ? "1" : "0") 
                                + (Read1Bit(raw,idx,6) ? "1" : "0") 
                                + (Read1Bit(raw,idx,5) ? "1" : "0") 
                                + (Read1Bit(raw,idx,4) ? "1" : "0") 
                                + (Read1Bit(raw,idx,3) ? "1" : "0") 
                                + (Read1Bit(raw,idx,2) ? "1" : "0") 
                                + (Read1Bit(raw,idx,1) ? "1" : "0") 
                                + (Read1Bit(raw,idx,0) ? "1" : "0") 
                );
        }
        
        Log.d(logTag , "Read1Byte Test: ");
        for (int idx = 0 ; idx < raw.length ; idx++)
        {
            intValue = raw[ idx] & 0xff;
            Log.d(logTag,"Raw["+idx+"]="+Integer.toBinaryString(intValue) + " , bit0~7="+Integer.toBinaryString(Read1Byte(raw, idx, 0xff) & 0xff)
                    +" , bit0~1="+Integer.toBinaryString(Read1Byte(raw, idx, (3<<0)) & 0xff)
                    +", bit1~3="+Integer.toBinaryString(Read1Byte(raw, idx, (7<<1)) & 0xff )
                    +", bit4~6="+Integer.toBinaryString(Read1Byte(raw, idx, (7<<3)) & 0xff )
                    +", bit1357="+Integer.toBinaryString(Read1Byte(raw, idx, 85) & 0xff)
            );
        }

        Log.d(logTag , "Read2Byte Test: ");
        // Steps by two so that each byte pair is read once; an odd-length array would make the
        // last read run past the end.
        for (int idx = 0 ; idx < raw.length ; idx+=2)
        {
            int value =Read2Byte( raw,idx, 0xffff);
            Log.d(logTag,"Raw["+idx+"]="+Integer.toBinaryString(raw[ idx]&0xff)+Integer.toBinaryString(raw[ idx+1]&0xff)+", "
                    +"bit0~"
                    +(16 -1) +"="+value + " / "+Integer.toBinaryString(value &0xffff)
                    +" , bit0~7="+Integer.toBinaryString(Read2Byte(raw, idx, 0xff )& 0xffff)
                    +" , bit7~15="+Integer.toBinaryString(Read2Byte(raw, idx, 0xff00)& 0xffff)
            );
        }
        // Builds 0x0ada by hand from the first two bytes, for comparison with Read2Byte's logged
        // result at index 0.
        Log.d(logTag , "0x0ada: " +
                                    "(int)raw[0]&0xff = " + (((raw[0]&0xff))) + " (int)raw[0+1]&0xff="
                                    + ( raw[0+1]&0xff )
                                    + "(((int)raw[0]&0xff)*256 +( (int)raw[0+1]&0xff)) & 0xffff = "
                                    + ((((raw[0]&0xff) <<8)+( raw[0+1]&0xff) ) & 0xffff)
        );
        Log.d(logTag , "0x0ada:" + ((((raw[0]&0xff) << 8)+( raw[0+1]&0xff) ) & 0xffff) );

    }
}//end class
