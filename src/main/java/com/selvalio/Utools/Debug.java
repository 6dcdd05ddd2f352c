/*
 * Groups debug helpers: a Dump2File type obtained through static factories that take a file name
 * and an optional buffer size, a static decode flag, and MyProperty constants that name
 * save-to-file property keys.
 */
package com.selvalio.Utools;

import java.util.Vector;

public class Debug
{
    public static class Dump2File
    {
        int dumpedCount=0;
        int bufferSize = 1*1024*1024;//1M

        private static final Vector < Dump2File> instances  = new Vector<Dump2File>();
        /**
         * Each call builds a new instance; this form keeps the 1 MiB default buffer size.
         */
        public static  Dump2File  getInstance( String filename)
        {
            return new Dump2File(filename);
        }
        public static  Dump2File  getInstance( String filename, int bufSize)
        {
            return new Dump2File(filename, bufSize);
        }
        private Dump2File(String filename)
        {
        }
        private Dump2File( String filename, int bufSize)
        {
            bufferSize  = bufSize;
        }

        @Override
        protected void finalize()
        {
        }

        int pos=0;

        public int getPos(){
            return pos;
        }

        public void dump(byte[] data ,int offset , int len)
        {
        }
    }


    public static boolean mVodSwDecode = false;

    /**
     * MyProperty is an inner class, but its fields are compile-time constants, so
     * Debug.MyProperty.X can be read without any instance.
     */
    public class  MyProperty
    {
        final static public String MyMR_SAVE2FILE_TS_DIRECT = "mymr.save2file.tsDriect";
        final static public String MyMR_SAVE2FILE_TS_SOCKET = "mymr.save2file.tsAfterSocket";
        final static public String MyMR_SAVE2FILE_264 = "mymr.save2file.264AfterDmx"; //demux之后，送去264解码之前
    }
}
